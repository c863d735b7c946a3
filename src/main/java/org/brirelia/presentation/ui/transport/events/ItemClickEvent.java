/*
 * Carries the list position of a tapped item as an event object.
 */
package org.brirelia.presentation.ui.transport.events;

public class ItemClickEvent {
    private final int position;

    public ItemClickEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
