package com.ibm.sa.tbsm.resourceviewer.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Class for containing the menu action to be generated. This will map
 * the <tt>actionId</tt> generated for a menu item to the action and the
 * associated periods.
 */
public class MenuAction {

    private static final String LABEL_ONE_HOUR = "One Hour";
    private static final String LABEL_TWO_HOURS = "Two Hours";
    private static final String LABEL_ONE_DAY = "One Day";
    private static final String LABEL_TWO_DAYS = "Two Days";
    private static final String LABEL_ONE_WEEK = "One Week";
    private static final String LABEL_TWO_WEEKS = "Two Weeks";
    private static final String LABEL_FOUR_WEEKS = "Four Weeks";
    public static final String LAUNCH_BO = "LaunchBOReport";
    public static final String LAUNCH_KQI = "LaunchKQIHistory";
    public static final String UNKNOWN = "Unknown";
    /**
     * Keys are periods in hours. Any other period gives "Unknown".
     */
    private static final Map<Long, String> periodTextMap = new HashMap<Long, String>();
    static {
        periodTextMap.put(1L, LABEL_ONE_HOUR);
        periodTextMap.put(2L, LABEL_TWO_HOURS);
        periodTextMap.put(24L, LABEL_ONE_DAY);
        periodTextMap.put(48L, LABEL_TWO_DAYS);
        periodTextMap.put(168L, LABEL_ONE_WEEK);
        periodTextMap.put(336L, LABEL_TWO_WEEKS);
        periodTextMap.put(672L, LABEL_FOUR_WEEKS);
    }

    private String actionName;
    private long period;

    /**
     * Constructs the action instance from a given action id.
     * 
     * @param actionId
     *            The ID of the action.
     */
    public MenuAction(String actionId) {
        // An id that fails to parse leaves actionName null and period 0, so both is...Action
        // checks return false.
        MenuAction action = MenuAction.parse(actionId);
        if (action != null) {
            this.actionName = action.actionName;
            this.period = action.period;
        }
    }

    private MenuAction() {

    }

    /**
     * Returns true if the action is to show BO report for the given
     * period.
     */
    public boolean isBOReportLaunchAction() {
        // The name is compared case-sensitively after trimming.
        return actionName != null && actionName.equals(LAUNCH_BO);
    }

    /**
     * Returns true if the action is to show KQI historical report for
     * the given period.
     */
    public boolean isKQILaunchAction() {
        return actionName != null && actionName.equals(LAUNCH_KQI);
    }

    /**
     * Returns the name of this action.
     */
    public String getActionName() {
        return this.actionName;
    }

    /**
     * Returns the period of this action.
     */
    public long getPeriod() {
        return this.period;
    }

    /**
     * Tests whether this is a valid menu action from a given action
     * id.
     * 
     * @param actionId
     *            The ID of the action to be tested.
     */
    public static boolean isValid(String actionId) {
        return parse(actionId) != null;
    }

    // Private method to parse the action id and retrieve the action
    // info.
    private static MenuAction parse(String actionId) {
        if (actionId == null || StringUtil.isNullOrEmpty(actionId)) {
            return null;
        }
        // The id must be exactly "<name>_<hours>". For example, "LaunchKQIHistory_24" gives that
        // name and period 24. A missing or extra underscore rejects it, and split drops a trailing
        // empty part, so "abc_" is rejected too.
        String[] components = actionId.split("_");
        if (components.length != 2) {
            return null;
        }

        String actionName = components[0].trim();

        if (StringUtil.isNullOrEmpty(actionName)) {
            return null;
        }
        String periodStr = components[1].trim();

        if (StringUtil.isNullOrEmpty(periodStr)) {
            return null;
        }
        long period = 0;
        try {
            // Any long is accepted, including zero and negative values. It is not checked against
            // periodTextMap.
            period = Long.parseLong(periodStr);
        } catch (NumberFormatException e) {
            return null;
        }

        MenuAction action = new MenuAction();
        action.actionName = actionName;
        action.period = period;
        return action;
    }

    /**
     * Method to return a text representation of the action's period.
     * 
     * @return The text value of the action period. If it is not a
     *         recognized period, it returns "Unknown".
     */
    public String getPeriodText() {
        // period is autoboxed to a Long, which matches the map's Long keys.
        String text = periodTextMap.get(period);
        return !StringUtil.isNullOrEmpty(text) ? text : UNKNOWN;
    }
}
