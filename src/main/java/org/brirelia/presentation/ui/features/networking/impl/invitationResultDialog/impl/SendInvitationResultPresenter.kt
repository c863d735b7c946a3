/*
 * Decides the content of the invitation-result dialog and reports its closing to an optional
 * parent. init stores the listener and the success flag, and onStart fills the view from them.
 * Both the close button and cancellation pass the same flag back to the listener.
 */
package org.brirelia.presentation.ui.features.networking.impl.invitationResultDialog.impl

import org.brirelia.R
import org.brirelia.presentation.ui.base.BasePresenterImpl
import org.brirelia.presentation.ui.features.networking.impl.invitationResultDialog.SendInvitationResultContract

import ru.terrakok.cicerone.Router

class SendInvitationResultPresenter(
    router: Router
) :
    BasePresenterImpl<SendInvitationResultContract.ViewContract>(router),
    SendInvitationResultContract.PresenterContract {

    /**
     * Stays false until init runs.
     */
    private var isSuccess: Boolean = false
    private var listener: SendInvitationResultContract.SendInvitationResultParent? = null

    override lateinit var view: SendInvitationResultContract.ViewContract

    override fun init(listener: SendInvitationResultContract.SendInvitationResultParent?, isSuccess: Boolean) {
        this.listener = listener
        this.isSuccess = isSuccess
    }

    /**
     * On failure only the button text is set; the icon, header and message stay as the layout
     * defines them.
     */
    override fun onStart(content: String) {
        if (isSuccess) {
            view.setIconRes(R.drawable.ic_invitation_sent)
            view.setHeader(R.string.networking_invitation_sent)
            view.setMessage(R.string.networking_invitation_sent_message)
            view.setButtonText(R.string.networking_invitation_close)
        } else {
            view.setButtonText(R.string.networking_invitation_close)
        }
    }

    override fun onCloseClicked() {
        // Closing comes before the listener call, so the parent is notified after dismissal has
        // been requested.
        view.close()
        listener?.onSendInvitationResultDialogClosed(isSuccess)
    }

    override fun onCancelling() {
        listener?.onSendInvitationResultDialogClosed(isSuccess)
    }
}
