/*
 * Defines the view-presenter contract for a dialog that reports an invitation result. The
 * presenter receives an optional parent callback and a success flag, then drives the view through
 * resource-id setters and close().
 */
package org.brirelia.presentation.ui.features.networking.impl.invitationResultDialog

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import org.brirelia.presentation.ui.base.BasePresenter
import org.brirelia.presentation.ui.base.BaseView

interface SendInvitationResultContract {

    interface ViewContract : BaseView {
        fun setButtonText(@StringRes textRes: Int)
        fun setMessage(@StringRes textRes: Int)
        fun setHeader(@StringRes textRes: Int)
        fun setIconRes(@DrawableRes iconRes: Int)
        fun close()
    }

    interface PresenterContract : BasePresenter<ViewContract> {
        /**
         * The stored flag is later passed back unchanged to the parent's callback; a null listener
         * means nobody is told when the dialog closes.
         */
        fun init(listener: SendInvitationResultParent?, isSuccess: Boolean)
        fun onCloseClicked()
        fun onCancelling()
    }

    interface SendInvitationResultParent {
        // Optional callback; implementers may ignore it.
        fun onSendInvitationResultDialogClosed(isSuccess: Boolean) {
        }
    }
}
