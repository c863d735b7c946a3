/*
 * Defines the contract for one page of meetings. The view only receives a list to show. The
 * presenter turns each user action on a meeting into a call on a MeetingsPageParent, and that
 * parent does the actual work. The presenter needs init before it is started, because init
 * supplies both the models to show and the parent to notify.
 */
package org.brirelia.presentation.ui.features.meetings.adapter.item

import org.brirelia.presentation.ui.base.BasePresenter
import org.brirelia.presentation.ui.base.BaseView
import org.brirelia.presentation.ui.features.meetings.MeetingsContract.IMeetingUserViewModel
import org.brirelia.presentation.ui.features.meetings.MeetingsContract.IMeetingViewModel

interface MeetingsPageContract {

    interface ViewContract : BaseView {

        fun setMeetings(meetings : List<IMeetingViewModel>)
    }

    interface PresenterContract : BasePresenter<ViewContract> {

        /**
         * The signature allows a null listener.
         */
        fun init(listener: MeetingsPageParent?, models : List<IMeetingViewModel>)

        fun onCancelMeetingClicked(meetingId : String)
        fun onAcceptMeetingClicked(meetingId : String)
        fun onDeclineMeetingClicked(meetingId : String)
        fun onEditClicked(meetingId : String)
        fun onProfileClicked(id : String)
        fun onMessageClicked(profile : IMeetingUserViewModel)
        /**
         * type is an Int code that is passed through to the parent without being interpreted here.
         */
        fun onCallClicked(meetingId : String, type : Int)
        fun onRateMeetingClicked(meetingId : String, type : Int)
        fun onSendMonetaryExpectations(meetingId : String, value : String)
    }

    interface MeetingsPageParent {
        fun editMeeting(meetingId : String)
        fun cancelMeeting(meetingId : String)
        fun acceptMeeting(meetingId : String)
        fun requestCall(meetingId : String, type : Int)
        fun rateMeeting(meetingId : String, type : Int)
        fun sendMonetaryExpectations(meetingId : String, value : String)
        fun requestOpenChat(profile : IMeetingUserViewModel)
        fun requestOpenProfile(profileId : String)
    }
}
