/* Stand-in for the portlet container's window object: the window that a portlet request renders. */
package com.ibm.ws.portletcontainer.om.window;

import com.ibm.wsspi.portletcontainer.PortletWindowIdentifier;

/**
 * A window of a portlet on a page.
 */
public class PortletWindow {

    private final PortletWindowIdentifier identifier;

    public PortletWindow(PortletWindowIdentifier identifier) {
        this.identifier = identifier;
    }

    public PortletWindowIdentifier getPortletWindowIdentifier() {
        return identifier;
    }
}
