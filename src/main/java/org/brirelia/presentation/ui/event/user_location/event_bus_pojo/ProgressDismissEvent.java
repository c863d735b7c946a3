package org.brirelia.presentation.ui.event.user_location.event_bus_pojo;

/** The visitors' locations arrived: the waiting progress can be hidden. */
public class ProgressDismissEvent {
}
