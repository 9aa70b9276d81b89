/* Stand-in for the portlet container's render request: a javax.portlet render request that knows
   the window it renders. */
package com.ibm.ws.portletcontainer.core.impl;

import com.ibm.ws.portletcontainer.om.window.PortletWindow;

import javax.portlet.RenderRequest;
import javax.portlet.filter.RenderRequestWrapper;

/**
 * The container's render request: the request of the portlet API (whose calls it hands on) and
 * the window being rendered. The container puts it in the servlet request's attribute
 * "javax.portlet.request".
 */
public class RenderRequestImpl extends RenderRequestWrapper {

    private final PortletWindow window;

    public RenderRequestImpl(RenderRequest request, PortletWindow window) {
        super(request);
        this.window = window;
    }

    public PortletWindow getPortletWindow() {
        return window;
    }
}
