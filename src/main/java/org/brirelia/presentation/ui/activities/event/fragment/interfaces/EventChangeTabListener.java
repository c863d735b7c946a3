/*
 * Callback that makes the tab at a given position the visible one.
 */
package org.brirelia.presentation.ui.activities.event.fragment.interfaces;

public interface EventChangeTabListener {

    void setCurrentVisibleTab(int position);

}
