/*
 * Looks up the proxy registered as "profile.proxy" in the shared Model, casts it to ProfileProxy
 * and clears its profile.
 */
package org.brirelia.presentation.ui.activities.activities

import org.brirelia.presentation.ui.model.Model
import org.brirelia.presentation.ui.profile.model.ProfileProxy

/**
 * Clear profile data
 */
internal object ClearProfileRunnable : Runnable {
    override fun run() {
        (Model.instance().getProxy("profile.proxy") as ProfileProxy).clearProfile()
    }
}
