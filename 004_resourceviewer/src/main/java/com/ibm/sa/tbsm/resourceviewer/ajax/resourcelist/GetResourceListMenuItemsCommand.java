package com.ibm.sa.tbsm.resourceviewer.ajax.resourcelist;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.sa.tbsm.resourceviewer.ajax.ITipWidgetCommand;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Command to obtain the Menu items (categories) for the ResourceList (HotList) Widget.
 * In general it produces the following JSON_Object:
 * 
 * [Object { id="LaunchBOReport", label="BO Report", submenu_items=[...] },
 * Object { id="LaunchKQIHistory", label="KQI History", submenu_items=[...] }]
 * 
 */
public class GetResourceListMenuItemsCommand implements ITipWidgetCommand
{
    private static final String PROPERTY_SUBMENU_ITEMS = "submenu_items";
    private static final String PROPERTY_LABEL = "label";
    private static final String PROPERTY_ID = "id";

    private static final String WIDGET_NAME = "HotListContextMenu";
    private static final String ACTION_NAME = "getMenuItems";

    @Override
    public String getAction()
    {
        return ACTION_NAME;
    }

    @Override
    public String getWidgetName()
    {
        return WIDGET_NAME;
    }

    @Override
    public Object runCommand(HttpServletRequest request, HttpServletResponse response, String name, String namespace)
            throws Exception
    {
        
        // Builds two top-level categories, BO Report and KQI History, each with the same seven
        // period submenus.
        JSONArray array = new JSONArray();
        JSONObject obj = null;
        
        // ARRAY ENTRY 1
        obj = new JSONObject();

        // This id also prefixes each submenu id, so changing it changes all seven of them.
        obj.put(PROPERTY_ID, "LaunchBOReport");
        obj.put(PROPERTY_LABEL, "BO Report");
        // now we establish the submenu items for this Category
        obj.put(PROPERTY_SUBMENU_ITEMS, getPeriodLaunchItems("LaunchBOReport"));

        // add the array item to the parent array
        array.add(obj);
        
        // ARRAY ENTRY 2
        obj = new JSONObject();
        
        obj.put(PROPERTY_ID, "LaunchKQIHistory");
        obj.put(PROPERTY_LABEL, "KQI History");
        // now we establish the submenu items for this Category
        obj.put(PROPERTY_SUBMENU_ITEMS, getPeriodLaunchItems("LaunchKQIHistory"));

        // add the array item to the parent array
        array.add(obj);
        
        return array;
    }

    
    /**
     * Each submenu id is the category id, then "_", then the period length in hours. For example,
     * "LaunchKQIHistory_168" is one week (7 x 24). Labels and suffixes must stay in step.
     */
    private Object getPeriodLaunchItems(String id)
    {
        JSONArray array = new JSONArray();
        JSONObject obj = null;
        
        // ENTRY 1 - One Hour
        obj = new JSONObject();
        
        obj.put(PROPERTY_ID, id + "_1");
        obj.put(PROPERTY_LABEL, "1 Hour");
        array.add(obj);
                
        // ENTRY 2 - Two Hours
        obj = new JSONObject();
        
        obj.put(PROPERTY_ID, id + "_2");
        obj.put(PROPERTY_LABEL, "2 Hours");
        array.add(obj);

        // ENTRY 3 - One Day
        obj = new JSONObject();
        
        // 24 hours. The later entries follow the same rule: 48 = 2 x 24, 168 = 7 x 24, 336 = 14 x
        // 24, 672 = 28 x 24.
        obj.put(PROPERTY_ID, id + "_24");
        obj.put(PROPERTY_LABEL, "1 Day");
        array.add(obj);

        // ENTRY 4 - Two Days
        obj = new JSONObject();
        
        obj.put(PROPERTY_ID, id + "_48");
        obj.put(PROPERTY_LABEL, "2 Days");
        array.add(obj);

        // ENTRY 5 - One Week
        obj = new JSONObject();
        
        obj.put(PROPERTY_ID, id + "_168");
        obj.put(PROPERTY_LABEL, "1 Week");
        array.add(obj);

        // ENTRY 6 - Two Weeks
        obj = new JSONObject();
        
        obj.put(PROPERTY_ID, id + "_336");
        obj.put(PROPERTY_LABEL, "2 Weeks");
        array.add(obj);
        
        // ENTRY 7 - Four Weeks
        obj = new JSONObject();
        
        obj.put(PROPERTY_ID, id + "_672");
        obj.put(PROPERTY_LABEL, "4 Weeks");
        array.add(obj);
        
        return array;

    }

}
