/*
 * Callback for switching a tabbed view to the tab at a given position.
 */
package org.brirelia.presentation.ui.activities.event.search.map.tabs;

public interface TabChanger {
    void setTab(int positionTab);
}
