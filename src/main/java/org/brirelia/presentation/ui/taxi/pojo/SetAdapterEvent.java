/*
 * Event with no data; receivers act on its type alone.
 */
package org.brirelia.presentation.ui.taxi.pojo;

public class SetAdapterEvent {

    public SetAdapterEvent() {
    }

}
