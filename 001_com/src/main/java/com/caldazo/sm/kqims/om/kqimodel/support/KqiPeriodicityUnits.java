/*
 * Fixed set of periodicity units, each instance wrapping one integer code: 0 to 4 for minute,
 * hour, day, week and month, and -1 for an unknown unit. Equality and hash code depend only on
 * that code, so any instance with code 2 equals DAY. getPeriodicityUnit looks a unit up from its
 * code. resolveName looks one up from its lower-case name, building its map from the list that
 * getSupportedUnits fills on first use.
 */
package com.caldazo.sm.kqims.om.kqimodel.support;

import com.caldazo.om.common.marshal.Marshallable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Class for the periodicity unit
 */

public class KqiPeriodicityUnits implements Serializable, Marshallable {

    /** unit-unknown */
    public static final KqiPeriodicityUnits INVALID = new KqiPeriodicityUnits(-1);
    private static final long serialVersionUID = 5350972046913294296L;
    /** unit-minute */
    public static final KqiPeriodicityUnits MINUTE = new KqiPeriodicityUnits(0);
    /** unit-hour */
    public static final KqiPeriodicityUnits HOUR = new KqiPeriodicityUnits(1);
    /** unit-day */
    public static final KqiPeriodicityUnits DAY = new KqiPeriodicityUnits(2);
    /** unit-week */
    public static final KqiPeriodicityUnits WEEK = new KqiPeriodicityUnits(3);
    /** unit-month */
    public final static KqiPeriodicityUnits MONTH = new KqiPeriodicityUnits(4);
    private static ArrayList<KqiPeriodicityUnits> supportedUnits = new ArrayList<KqiPeriodicityUnits>(1);
    private int periodicityUnit = -1;
    private static Map<String, KqiPeriodicityUnits> nameToUnitMap = null;

    /**
     * The code stays at -1, so an instance made this way equals INVALID and prints as "invalid".
     */
    public KqiPeriodicityUnits() {
    }

    private KqiPeriodicityUnits(int periodicityUnit) {
        this.periodicityUnit = periodicityUnit;
    }

    public boolean equals(Object obj) {
        if (obj instanceof KqiPeriodicityUnits) {
            if (((KqiPeriodicityUnits) obj).periodicityUnit == this.periodicityUnit) {
                return true;
            }
        }
        return false;
    }

    public int hashCode() {
        return periodicityUnit;
    }

    public static KqiPeriodicityUnits getPeriodicityUnit(int value) {
        switch (value) {
            case 0:
                return MINUTE;
            case 1:
                return HOUR;
            case 2:
                return DAY;
            case 3:
                return WEEK;
            case 4:
                return MONTH;
            // Any code outside 0 to 4, such as 7 or -5, maps to INVALID rather than failing.
            default:
                return INVALID;
        }
    }

    public Integer toInteger() {
        switch (periodicityUnit) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                return new Integer(periodicityUnit);
            default:
                return new Integer(-1);
        }
    }

    public String toString() {

        switch (periodicityUnit) {
            case 0:
                return "minute";
            case 1:
                return "hour";
            case 2:
                return "day";
            case 3:
                return "week";
            case 4:
                return "month";
            default:
                return "invalid";
        }
    }

    /**
     * Both lazy builders lock the class, so the list is filled once; the shared static list itself
     * is returned, so a caller that changes it changes what later calls, including the first build
     * in resolveName, see.
     */
    public synchronized static List<KqiPeriodicityUnits> getSupportedUnits() {
        if (supportedUnits.isEmpty()) {
            supportedUnits.add(MINUTE);
            supportedUnits.add(HOUR);
            supportedUnits.add(DAY);
            supportedUnits.add(WEEK);
            supportedUnits.add(MONTH);
        }
        return supportedUnits;
    }

    /**
     * Names must match toString exactly: "hour" gives HOUR, while "Hour" or "invalid" give null.
     */
    public synchronized static KqiPeriodicityUnits resolveName(String name) {
        if (nameToUnitMap == null) {
            nameToUnitMap = new HashMap<String, KqiPeriodicityUnits>();
            List<KqiPeriodicityUnits> units = getSupportedUnits();
            Iterator<KqiPeriodicityUnits> it = units.iterator();
            while (it.hasNext()) {
                KqiPeriodicityUnits unit = it.next();
                nameToUnitMap.put(unit.toString(), unit);
            }
        }
        return nameToUnitMap.get(name);
    }
}
