/*
 * Receives event users for display, either as full check-in records or as a list of user previews.
 */
package org.brirelia.presentation.ui.activities.event.fragment.interfaces;

import java.util.List;

import org.brirelia.presentation.ui.activities.event.api.CheckInPeopleResponse;
import org.brirelia.presentation.ui.activities.event.fragment.entity.EventUsersPreview;

public interface ShowEventUsersListener {

    void showEventUsers(List<CheckInPeopleResponse> peopleResponses);

    void showUsersPreview(List<EventUsersPreview> usersPreviews);
}
