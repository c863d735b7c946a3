/*
 * Holds the models and parent listener supplied by init, shows the models when started, and relays
 * each click straight to the listener. No click does any work of its own. When the listener is
 * null, every click is silently dropped.
 */
package org.brirelia.presentation.ui.features.meetings.adapter.item.impl

import org.brirelia.presentation.ui.base.BasePresenterImpl
import org.brirelia.presentation.ui.features.meetings.MeetingsContract.IMeetingUserViewModel
import org.brirelia.presentation.ui.features.meetings.MeetingsContract.IMeetingViewModel
import org.brirelia.presentation.ui.features.meetings.adapter.item.MeetingsPageContract
import org.brirelia.presentation.ui.features.meetings.adapter.item.MeetingsPageContract.MeetingsPageParent
import ru.terrakok.cicerone.Router

class MeetingsPagePresenter(router: Router) : BasePresenterImpl<MeetingsPageContract.ViewContract>(router), MeetingsPageContract.PresenterContract {

    private var listener : MeetingsPageParent? = null
    /**
     * Calling onStart before init throws UninitializedPropertyAccessException here.
     */
    private lateinit var models : List<IMeetingViewModel>
    /**
     * The fragment assigns this before init and onStart, and reading it earlier throws.
     */
    override lateinit var view: MeetingsPageContract.ViewContract

    override fun init(listener: MeetingsPageParent?, models : List<IMeetingViewModel>) {
        this.listener = listener
        this.models = models
    }

    override fun onStart(content: String) {
        // Pushes the list given to init as it is, with no filtering or sorting.
        view.setMeetings(models)
    }

    override fun onCancelMeetingClicked(meetingId: String) {
        listener?.cancelMeeting(meetingId)
    }

    /**
     * type is passed through unchanged, and the fragment always sends 1.
     */
    override fun onRateMeetingClicked(meetingId: String, type: Int) {
        listener?.rateMeeting(meetingId, type)
    }

    override fun onSendMonetaryExpectations(meetingId: String, value: String) {
        listener?.sendMonetaryExpectations(meetingId, value)
    }

    override fun onAcceptMeetingClicked(meetingId: String) {
        listener?.acceptMeeting(meetingId)
    }

    /**
     * Declining uses the same cancelMeeting call as cancelling, so the parent receives the two
     * actions identically.
     */
    override fun onDeclineMeetingClicked(meetingId: String) {
        listener?.cancelMeeting(meetingId)
    }

    override fun onEditClicked(meetingId: String) {
        listener?.editMeeting(meetingId)
    }

    override fun onProfileClicked(id: String) {
        listener?.requestOpenProfile(id)
    }

    override fun onMessageClicked(profile: IMeetingUserViewModel) {
        listener?.requestOpenChat(profile)
    }

    override fun onCallClicked(meetingId: String, type: Int) {
        listener?.requestCall(meetingId, type)
    }
}
