package com.ibm.sa.tbsm.resourceviewer.util;

import com.ibm.ws.portletcontainer.core.impl.RenderRequestImpl;
import com.ibm.ws.portletcontainer.om.window.PortletWindow;
import com.ibm.wsspi.portletcontainer.PortletWindowIdentifier;

import javax.portlet.RenderRequest;
import javax.servlet.ServletRequest;

/**
 * Helper class used to determine the portlet window id of the current
 * request.
 */
public class PortletWindowIDUtil {
    private static final long serialVersionUID = 1L;

    public PortletWindowIDUtil() {
    }

    /**
     * Returns the id of the portlet window that renders the given request.
     * 
     * @param request the servlet request carrying the portlet render request
     * @return String id, or an empty string if there is no portlet request
     */
    public static String getWindowID(ServletRequest request) {
        RenderRequest portletRequest = (RenderRequest) request.getAttribute("javax.portlet.request");
        if (portletRequest != null) {
            // Fails with ClassCastException unless the container supplies RenderRequestImpl.
            RenderRequestImpl requestImpl = (RenderRequestImpl) portletRequest;
            PortletWindow window = requestImpl.getPortletWindow();
            PortletWindowIdentifier windowID = window
                    .getPortletWindowIdentifier();
            return deriveIDString(windowID.toString());
        }
        // Callers get "" when the attribute is absent, never null.
        return "";
    }

    /*
     * Drops the first 24 characters and the last character of the identifier
     * text and returns the first comma-separated component, trimmed.
     */
    private static String deriveIDString(String id) {
        // Throws StringIndexOutOfBoundsException if the text is under 25 characters; a
        // 30-character text keeps characters 24 to 28.
        id = id.substring(24, id.length() - 1);
        String[] components = (id.split(","));
        // Split always yields at least one element, so this index never fails; without a comma the
        // whole remainder is returned.
        return components[0].trim();
    }
}
