/*
 * Reads a model's semicolon-separated inputs: item 0 is the model name, item 1 the aggregation
 * name, item 2 the drilldown flag, item 3 the selected base resource type and item 4 the tags. The
 * selection in item 3 is turned into an index among the base types of the model's resource type,
 * which is looked up in the resource type cache. getGroupInfo logs any failure and returns the
 * partly filled object, with either index left at -1. toString writes the same five-item layout
 * from the current fields, so values changed through the setters appear in its output.
 */
package com.caldazo.sm.kqims.om.kqimodel.support;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelValue;
import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.caldazo.util.FastTokenizer;

import java.util.ArrayList;

public class GroupInfo {

    private SimpleKqiModelValue model;

    private String modelName;

    private boolean drilldown;

    private String tags;

    /**
     * -1 means no base type was resolved; toString then writes an empty resource item.
     */
    private int rtIndex = -1;

    /**
     * Index into both aaList and aaNamesList; -1 means the name matched nothing, and toString then
     * writes aaList[0] (WMean).
     */
    private int aaIndex = -1;

    private String baseResourceTypes[];

    private static final CTLogger trace = LoggingManager.getLogger(GroupInfo.class);

    /**
     * Matched by position with aaNamesList: index 1 is OWMean in one and "Dynamic Weighted Mean"
     * in the other.
     */
    private static final AggregationAlgorithm[] aaList = { AggregationAlgorithm.WMean, AggregationAlgorithm.OWMean,
            AggregationAlgorithm.Mean, AggregationAlgorithm.Sum, AggregationAlgorithm.Max, AggregationAlgorithm.Min };

    private static final String[] aaNamesList = { "Weighted Mean", "Dynamic Weighted Mean", "Mean", "Sum", "Max", "Min" };

    public static GroupInfo getGroupInfo(SimpleKqiModelValue model) {
        GroupInfo ret = new GroupInfo();
        try {
            ret.model = model;
            // Item positions are fixed; fewer than five items make get() throw, which the outer
            // catch logs.
            ArrayList<String> items = new FastTokenizer(";").parse(model.getInputs());

            ret.modelName = items.get(0);
            ret.drilldown = "Y".equals(items.get(2));
            ret.tags = items.get(4);

            RTCache rtCache = RTCache.getInstance();
            CachedResourceType type = rtCache.getResourceType(model.extractResourceTypeKey());
            if (type.isComposite()) {
                CachedResourceType[] cachedBaseTypes = type.getBaseTypes();
                ret.baseResourceTypes = new String[cachedBaseTypes.length];
                String role;
                for (int i = 0; i < ret.baseResourceTypes.length; i++) {
                    // The roles array may be missing or shorter than the base types, in which case
                    // the entry has no role.
                    role = type.getRoles() != null && type.getRoles().length > i ? type.getRoles()[i] : null;
                    ret.baseResourceTypes[i] = cachedBaseTypes[i].getName();
                    // Item 3 may name either a base type or a role; a later match, including a
                    // role match, replaces an earlier one.
                    if (ret.baseResourceTypes[i].equals(items.get(3))) {
                        ret.rtIndex = i;
                    }
                    if (role != null && role.length() > 0) {
                        if (role.equals(items.get(3))) {
                            ret.rtIndex = i;
                        }
                        // Only the display text gains the role suffix, for example "Port
                        // (source)"; the name match above was already done on the plain name.
                        ret.baseResourceTypes[i] += " (" + role + ")";
                    }
                }
                if (ret.rtIndex < 0) {
                    try {
                        // Falls back to reading item 3 as a 1-based position, so "2" gives index
                        // 1; non-numeric text is logged with the model name and inputs, and the
                        // index stays -1.
                        ret.rtIndex = Integer.valueOf(items.get(3)).intValue() - 1;
                    } catch (Exception ex) {
                        trace.error(27, new Object[] { model.getModelName(), model.getInputs() });
                    }
                }
            } else {
                // A simple type has one entry, always at index 0.
                ret.baseResourceTypes = new String[] { type.getName() };
                ret.rtIndex = 0;
            }
            String aaName = items.get(1);
            for (int i = 0; i < aaList.length; i++) {
                // Exact, case-sensitive match against the aggregation's toString(), the same text
                // toString writes back.
                if (aaList[i].toString().equals(aaName)) {
                    ret.aaIndex = i;
                    break;
                }
            }
        } catch (Exception ex) {
            trace.error(ex);
        }
        return ret;
    }

    public boolean isDrilldown() {
        return drilldown;
    }

    public void setDrilldown(boolean drilldown) {
        this.drilldown = drilldown;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getRtIndex() {
        return rtIndex;
    }

    public void setRtIndex(int rtIndex) {
        this.rtIndex = rtIndex;
    }

    public int getAaIndex() {
        return aaIndex;
    }

    public void setAaIndex(int aaIndex) {
        this.aaIndex = aaIndex;
    }

    public String getModelName() {
        return modelName;
    }

    public String[] getBaseResourceTypes() {
        return baseResourceTypes;
    }

    public String[] getAaNames() {
        return aaNamesList;
    }

    public static AggregationAlgorithm[] getAaList() {
        return aaList;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append(modelName);
        sb.append(';');
        sb.append(aaList[Math.max(0, aaIndex)]);
        sb.append(';');
        sb.append(drilldown ? 'Y' : 'N');
        sb.append(';');
        RTCache rtCache = RTCache.getInstance();
        CachedResourceType type = rtCache.getResourceType(model.extractResourceTypeKey());
        // For a simple type nothing is written here even though rtIndex is 0, so item 3 comes out
        // empty; for a composite type the role is preferred over the base type name, as when
        // parsing.
        if (type.isComposite() && rtIndex >= 0) {
            if (type.getRoles() != null && type.getRoles().length > rtIndex && type.getRoles()[rtIndex] != null
                    && type.getRoles()[rtIndex].length() > 0) {
                sb.append(type.getRoles()[rtIndex]);
            } else {
                sb.append(type.getBaseTypes()[rtIndex].getName());
            }
        }
        sb.append(';');
        sb.append(tags == null ? "" : tags);

        return sb.toString();
    }
}
