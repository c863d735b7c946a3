package org.brirelia.presentation.ui.event;

import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.model.Proxy;

/** Holds the event the user has opened, shared by the event screens. */
public class EventProxy extends Proxy {
    public static final String NAME = "event.proxy";

    /**
     * Null until a screen sets it.
     */
    private Event openEvent;

    public EventProxy() {
        super(NAME);
    }

    public Event getOpenEvent() {
        return openEvent;
    }

    public void setOpenEvent(Event openEvent) {
        this.openEvent = openEvent;
    }
}
