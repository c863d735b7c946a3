/*
 * Runnable that, when run, hands Utils.showToast a fixed prefix plus the stored exception's
 * message.
 */
package org.brirelia.presentation.ui.activities.camera

import org.brirelia.app.utils.Utils

internal class CameraErrorToastRunnable(
    private val exception: Exception
) : Runnable {
    override fun run() {
        Utils.showToast("Camera initialization error: ${exception.message}")
    }
}
