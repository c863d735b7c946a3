package org.brirelia.presentation.ui.features.meetings

import android.os.Parcelable

import org.brirelia.data.repository.networking.models.UserMeetingProfileModel
import org.brirelia.presentation.ui.base.BasePresenter
import org.brirelia.presentation.ui.base.BaseView

interface MeetingsContract {

    interface IMeetingUserViewModel : Parcelable {
        val id: String
        val name: String
        val image: String
        val company: String
        val position: String
        val city: String
        val status: String
    }

    interface IMeetingViewModel : Parcelable {
        val id: String
        val user: IMeetingUserViewModel
        val location: String
        val time: String
        val monetaryExpectation: String
    }

    /**
     * Marker types: MeetingsPageListAdapter picks a row layout by which of these a model
     * implements.
     */
    interface IMeetingSentViewModel : IMeetingViewModel

    interface IMeetingReceivedViewModel : IMeetingViewModel {
        val message: String
    }

    interface IQrMeetingViewModel : IMeetingViewModel

    interface PresenterContract : BasePresenter<ViewContract> {
        /**
         * MeetingsActivity passes null for eventId when no event id came with its intent. withQr
         * decides whether there is a QR page.
         */
        fun init(eventId: String?, withQr: Boolean)
        fun onRefresh()
        fun acceptMeeting(meetingId: String)
        fun cancelMeeting(meetingId: String)
        fun rateMeeting(meetingId: String, type: Int)
        fun sendMonetaryExpectations(meetingId: String, value: String)
        fun editMeeting(meetingId: String)
        fun onOpenProfile(profileId: String)
        fun onOpenChat(profile: IMeetingUserViewModel)
        fun onCall(meetingId: String, type: Int)
        fun onMeetingEdited()
    }

    interface ViewContract : BaseView {
        fun isRefreshing(): Boolean
        fun setRefreshing(value: Boolean)
        fun setAllMeetings(meetings: List<IMeetingViewModel>)
        fun setIInviteMeetings(meetings: List<IMeetingViewModel>)
        fun setIWasInvitedMeetings(meetings: List<IMeetingViewModel>)
        fun setPastMeetings(meetings: List<IMeetingViewModel>)
        fun setQrMeetings(meetings: List<IQrMeetingViewModel>)
        fun openNetworking(meetingId: String, user: UserMeetingProfileModel, eventId: String)
        fun openProfile(profileId: String)
        fun openChat(profileId: String, profileName: String)
        fun openCall(meetingId: String, type: Int)
    }
}
