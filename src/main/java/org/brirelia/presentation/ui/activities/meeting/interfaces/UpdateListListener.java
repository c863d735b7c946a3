/*
 * Callback interface with one no-argument hook for refreshing a list.
 */
package org.brirelia.presentation.ui.activities.meeting.interfaces;

public interface UpdateListListener {

    void updateList();
}
