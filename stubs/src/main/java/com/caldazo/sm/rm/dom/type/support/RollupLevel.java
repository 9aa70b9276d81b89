/* Stand-in for the maker's resource manager: a rollup level of a resource type, as read from table
 * sa_res_rolluplevel. */
package com.caldazo.sm.rm.dom.type.support;

import java.io.Serializable;

/**
 * A level at which the values of a resource type are rolled up. The levels of a type are numbered
 * from the top: a level lies above the levels of its type with higher numbers. A level of a
 * composite type is made of one level of each base type (its base levels); it lies above another
 * when each of its base levels lies above or is the other's, and they differ.
 */
public class RollupLevel implements Comparable<RollupLevel>, Serializable {

    private static final long serialVersionUID = 1L;

    private final int id;

    private final String name;

    private final String displayLabel;

    private final String resourceTypeId;

    private final int levelNo;

    private final RollupLevel[] baseLevels;

    /**
     * @param resourceTypeId pkuid of the level's resource type
     * @param levelNo the level's number in its type, 0 for the top
     * @param baseLevels the levels of the base types, or null for a level of a simple type
     */
    public RollupLevel(int id, String name, String displayLabel, String resourceTypeId, int levelNo,
            RollupLevel[] baseLevels) {
        this.id = id;
        this.name = name;
        this.displayLabel = displayLabel;
        this.resourceTypeId = resourceTypeId;
        this.levelNo = levelNo;
        this.baseLevels = baseLevels;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * @return the label to show, or the name when there is none
     */
    public String getDisplayLabel() {
        return displayLabel != null ? displayLabel : name;
    }

    /**
     * @return the levels of the base types, or null
     */
    public RollupLevel[] getBaseLevels() {
        return baseLevels;
    }

    public boolean isAbove(RollupLevel other) {
        if (baseLevels == null || other.baseLevels == null) {
            return baseLevels == other.baseLevels && resourceTypeId.equals(other.resourceTypeId)
                    && levelNo < other.levelNo;
        }
        if (baseLevels.length != other.baseLevels.length || equals(other)) {
            return false;
        }
        boolean differs = false;
        for (int i = 0; i < baseLevels.length; i++) {
            if (!baseLevels[i].equals(other.baseLevels[i])) {
                if (!baseLevels[i].isAbove(other.baseLevels[i])) {
                    return false;
                }
                differs = true;
            }
        }
        return differs;
    }

    public boolean isBelow(RollupLevel other) {
        return other.isAbove(this);
    }

    /**
     * Orders the levels of a type from the top down.
     */
    public int compareTo(RollupLevel o) {
        return levelNo != o.levelNo ? Integer.compare(levelNo, o.levelNo) : Integer.compare(id, o.id);
    }

    public boolean equals(Object o) {
        return o instanceof RollupLevel && ((RollupLevel) o).id == id;
    }

    public int hashCode() {
        return id;
    }

    public String toString() {
        return name;
    }
}
