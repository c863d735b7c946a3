package org.brirelia.presentation.ui.utils;

import org.brirelia.presentation.ui.event.EventProxy;
import org.brirelia.presentation.ui.model.Model;

/**
 * Access to the event proxy, which holds the event the user has open.
 */
public class EventProxyUtil {

    public static EventProxy getEventProxy() {
        // The name must match the one the event proxy is registered under.
        return (EventProxy) Model.instance().getProxy("event.proxy");
    }
}
