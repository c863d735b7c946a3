package org.brirelia.presentation.ui.activities.members.interfaces;

import org.brirelia.presentation.ui.profile.model.Profile;

/** Receives the search criteria filled in the members filter, as a profile. */
public interface OnSearchMembersListener {
    /**
     * List fields hold comma-joined values without blanks, for example "a,b".
     */
    void onSearch(Profile searchProfile);
}
