/*
 * Checks that PortletWindowIDUtil.getWindowID takes the window id from the portlet request a
 * servlet request holds as an attribute, and gives "" when there is none. The requests are
 * interface proxies that answer only getAttribute.
 */
package com.ibm.sa.tbsm.resourceviewer.util;

import static org.junit.Assert.assertEquals;

import com.ibm.ws.portletcontainer.core.impl.RenderRequestImpl;
import com.ibm.ws.portletcontainer.om.window.PortletWindow;
import com.ibm.wsspi.portletcontainer.PortletWindowIdentifier;

import java.lang.reflect.Proxy;

import javax.portlet.RenderRequest;
import javax.servlet.ServletRequest;

import org.junit.Test;

/**
 * The portlet window id of a request that a portlet container renders (job 21).
 */
public class PortletWindowIDUtilTest {

    /**
     * Every getAttribute call returns the same object, whatever the name; all other methods return
     * null.
     */
    private static <T> T proxy(Class<T> type, Object attribute) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type},
            (p, m, a) -> m.getName().equals("getAttribute") ? attribute : null));
    }

    @Test
    public void windowIdOfThePortletRequestElseEmpty() {
        // The wrapped RenderRequest has no attributes; the id comes from the
        // PortletWindowIdentifier.
        RenderRequestImpl portlet = new RenderRequestImpl(proxy(RenderRequest.class, null),
            new PortletWindow(new PortletWindowIdentifier("6_0C4G9S1A0GVQ50IO", "hotlistPortlet")));
        assertEquals("6_0C4G9S1A0GVQ50IO", PortletWindowIDUtil.getWindowID(proxy(ServletRequest.class, portlet)));
        // With no attribute the result is the empty string, not null.
        assertEquals("", PortletWindowIDUtil.getWindowID(proxy(ServletRequest.class, null)));
    }
}
