/*
 * Handles a tap on a person's favorite icon in the people list. When the user is logged in, the
 * tap passes that person's check-in record to the adapter's favorite-change listener. Otherwise it
 * shows a registration snackbar.
 */
package org.brirelia.presentation.ui.activities.people.friends.adapters

import android.view.View
import android.widget.ImageView

import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.event.api.CheckInPeopleResponse
import org.brirelia.presentation.ui.activities.login.RegisterSnackBar
import org.brirelia.presentation.ui.profile.model.Profile

internal class FavoriteIconClickListener(private val iconView: ImageView,
                                         private val adapter: PeopleListAdapter,
                                         private val people: CheckInPeopleResponse,
                                         private val profile: Profile) : View.OnClickListener {

    override fun onClick(view: View) {
        if (AppPreferences.isUserLoggedIn()) {
            // The safe call makes the tap do nothing when the adapter has no listener set.
            adapter.mOnFavoriteChangeListener?.onFavoriteChange(people)
        } else {
            // The snackbar is anchored on the tapped view but built with the icon's context.
            RegisterSnackBar.showSnackbar(view, iconView.context, null)
        }
    }
}
