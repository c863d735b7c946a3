/*
 * Hosts the invitation-result dialog as the view half of the contract. On presenter setup it hands
 * over itself, a parent callback and the success flag read from its arguments, then forwards
 * button clicks and cancellation to the presenter. The presenter fills the icon, header, message
 * and button text through the setters, and each setter looks its widget up in the inflated layout.
 * Instances should come from newInstance so that the arguments bundle exists.
 */
package org.brirelia.presentation.ui.features.networking.impl.invitationResultDialog.impl

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatButton

import org.koin.android.ext.android.inject
import org.brirelia.R
import org.brirelia.presentation.ui.base.BaseDialog
import org.brirelia.presentation.ui.features.networking.impl.invitationResultDialog.SendInvitationResultContract

class SendInvitationResultDialog :
    BaseDialog<SendInvitationResultContract.PresenterContract>(),
    SendInvitationResultContract.ViewContract {

    override val presenter: SendInvitationResultContract.PresenterContract by inject()

    override fun initPresenter() {
        presenter.view = this
        // The callback is taken from the parent fragment first, with the hosting context as
        // fallback; if neither implements the parent interface, the presenter gets null.
        presenter.init(
            parentFragment as? SendInvitationResultContract.SendInvitationResultParent
                ?: context as? SendInvitationResultContract.SendInvitationResultParent,
            arguments!!.getBoolean(SUCCESS_KEY)
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_send_invitation_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
        super.onViewCreated(view, savedInstanceState)
    }

    private fun initViews() {
        requireView().findViewById<AppCompatButton>(R.id.buttonClose)
            .setOnClickListener { presenter.onCloseClicked() }
    }

    override fun setIconRes(@DrawableRes iconRes: Int) {
        requireView().findViewById<ImageView>(R.id.imageIcon).setImageResource(iconRes)
    }

    override fun setHeader(textRes: Int) {
        requireView().findViewById<TextView>(R.id.textHeader).setText(textRes)
    }

    override fun setMessage(textRes: Int) {
        requireView().findViewById<TextView>(R.id.textMessage).setText(textRes)
    }

    override fun setButtonText(textRes: Int) {
        requireView().findViewById<AppCompatButton>(R.id.buttonClose).setText(textRes)
    }

    override fun close() {
        dismiss()
    }

    /**
     * Back press or an outside touch lands here, not in close(); dismiss() does not trigger
     * onCancel, so each path reports to the listener once.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        presenter.onCancelling()
    }

    companion object {
        private const val SUCCESS_KEY = "key_success"

        fun newInstance(success: Boolean): SendInvitationResultDialog =
            SendInvitationResultDialog().apply {
                arguments =
                    Bundle().apply { putBoolean(SUCCESS_KEY, success) }
            }
    }
}
