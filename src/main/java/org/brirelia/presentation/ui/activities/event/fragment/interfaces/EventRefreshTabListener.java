/*
 * Callback asking the current tab to reload its content.
 */
package org.brirelia.presentation.ui.activities.event.fragment.interfaces;

public interface EventRefreshTabListener {

    void refreshTab();

}
