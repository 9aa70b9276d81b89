/* Stand-in for the portlet container's window identifier: names one window of a portlet on a
   page; its text is "PortletWindowIdentifier[<window id>, <portlet id>]". */
package com.ibm.wsspi.portletcontainer;

import java.io.Serializable;

/**
 * Identifies the window in which a portlet is shown.
 */
public class PortletWindowIdentifier implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String windowId;

    private final String portletId;

    /**
     * @param windowId the id of the window
     * @param portletId the id of the portlet shown in it
     */
    public PortletWindowIdentifier(String windowId, String portletId) {
        this.windowId = windowId;
        this.portletId = portletId;
    }

    @Override
    public String toString() {
        return "PortletWindowIdentifier[" + windowId + ", " + portletId + "]";
    }
}
