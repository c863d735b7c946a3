package org.brirelia.presentation.ui.utils;

/**
 * Told when a batch of events has been parsed and is ready to show.
 */
public interface OneEventFireListener {

    /** The events of a normal load are ready. */
    void onEventFire();

    /** The events of a search (filter) are ready. */
    void onEventSearch();
}
