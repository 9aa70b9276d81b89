package com.caldazo.sm.kqims.om.kqimodel.support;

import com.caldazo.om.common.marshal.StringMarshallable;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

/**
 * The tags of a model, grouped by TagEnum. Marshalled as "KIND=tag1,tag2" entries joined by ";",
 * e.g. "KQIINSTANTIATION=gold,silver"; tags are plain names without ',', ';' or '='.
 */
public class TagList implements Serializable, StringMarshallable {

    private static final long serialVersionUID = -2339361409867290911L;

    private final Map<TagEnum, String[]> tags = new EnumMap<TagEnum, String[]>(TagEnum.class);

    public TagList() {
    }

    /**
     * @return the tags of the given kind, an empty array when there are none
     */
    public String[] getTags(TagEnum kind) {
        String[] t = tags.get(kind);
        return t == null ? new String[0] : t.clone();
    }

    /**
     * Replaces the tags of the given kind.
     */
    public void setTag(TagEnum kind, String[] values) {
        tags.put(kind, values.clone());
    }

    /**
     * Removes every tag of the given kind.
     */
    public void clearTags(TagEnum kind) {
        tags.remove(kind);
    }

    public String marshal() throws OMIllegalStateException {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<TagEnum, String[]> e : tags.entrySet()) {
            if (b.length() > 0)
                b.append(';');
            b.append(e.getKey().name()).append('=').append(String.join(",", e.getValue()));
        }
        return b.toString();
    }

    /**
     * Fills this list from its marshalled form and returns it.
     * @throws OMIllegalArgumentException for null or an entry without a known kind
     */
    public Object unmarshal(String state) throws OMIllegalStateException, OMIllegalArgumentException {
        if (state == null)
            throw new OMIllegalArgumentException("Unable to unmarshal tag list: null");
        tags.clear();
        for (String entry : state.split(";")) {
            if (entry.length() == 0)
                continue;
            int eq = entry.indexOf('=');
            try {
                TagEnum kind = TagEnum.valueOf(eq < 0 ? entry : entry.substring(0, eq));
                String list = eq < 0 ? "" : entry.substring(eq + 1);
                tags.put(kind, list.length() == 0 ? new String[0] : list.split(",", -1));
            } catch (IllegalArgumentException ex) {
                throw new OMIllegalArgumentException("Unable to unmarshal tag list: " + state);
            }
        }
        return this;
    }
}
