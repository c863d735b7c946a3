/*
 * Defines the meeting-scheduling screen as two halves. The presenter interface receives user
 * actions: picking a date or time, opening the profile, choosing a specific or any time,
 * continuing, confirming and closing the result. The view interface is what the presenter drives,
 * through flags, date pages, profile data, confirmation dialogs and closing. The nested model
 * interfaces are mostly Parcelable, so date and time models can be handed to per-date fragments.
 * Time slots differ only by subtype, and the times adapter picks a layout and view holder from
 * that subtype.
 */
package org.brirelia.presentation.ui.features.networking

import android.os.Parcelable

import org.brirelia.data.repository.networking.NetworkingRepository
import org.brirelia.presentation.ui.base.BasePresenter
import org.brirelia.presentation.ui.base.BaseView

interface NetworkingContract {

    /**
     * Has no members of its own; its type alone marks a date page that is still loading, and the
     * dates adapter gives it a different item id than a loaded model for the same date.
     */
    interface INetworkingDateLoadingViewModel : INetworkingDateViewModel

    interface INetworkingDateViewModel : Parcelable {
        /**
         * The dates adapter uses this value as the date's key: it matches updates by it and
         * reports it when the page changes.
         */
        val dateMillis: Long
        val day: INetworkingDayViewModel
        val times: List<INetworkingTimeViewModel>
    }

    interface INetworkingDayViewModel : Parcelable {
        val day: String
        val date: String
    }

    interface INetworkingUnavailableTimeViewModel : INetworkingTimeViewModel
    interface INetworkingAvailableTimeViewModel : INetworkingTimeViewModel
    /**
     * Unapproved and approved slots both carry company fields, which their own view holders bind.
     */
    interface INetworkingUnapprovedTimeViewModel : INetworkingTimeViewModel {
        val company: String
        val companyPosition: String
    }

    interface INetworkingApprovedTimeViewModel : INetworkingTimeViewModel {
        val company: String
        val companyPosition: String
    }

    interface INetworkingTimeViewModel : Parcelable {
        val time: String
        val timeMillis: Long
    }

    interface INetworkingProfileViewModel {
        val image: String
        val name: String
        val status: String
        val company: String
        val companyPosition: String
        val city: String
    }

    interface PresenterContract : BasePresenter<ViewContract> {
        /**
         * The activity passes its optional meeting id extra through as is. eventId is the string
         * form of a Long extra, so it is "-1" when that extra is absent.
         */
        fun init(meetingId: String?, profile: NetworkingRepository.IUserMeetingProfileModel, eventId: String)
        fun onDateSelected(date: Long)
        fun onTimeSelected(time: Long)
        fun onProfileClicked()
        fun onSelectTimeSelected()
        fun onAnyTimeSelected()
        fun onContinueButtonClicked()
        fun onCreateAppointmentConfirmed(meetingPlaceId: Int, message: String)
        fun onSendInvitationResultClosed(success: Boolean)
    }

    interface ViewContract : BaseView {
        var loading: Boolean
        var timesEnabled: Boolean
        var nextButtonVisible: Boolean

        fun onAppointmentCreated()
        fun initDates(models: List<INetworkingDateViewModel>)
        fun updateDateData(model: INetworkingDateViewModel)
        fun moveToDate(position: Int)
        fun openProfile(profileId: String)
        fun setProfileData(profileModel: INetworkingProfileViewModel)
        fun confirmAppointment(profileData: NetworkingRepository.IUserMeetingProfileModel, date: Long, timeStart: Long, timeEnd: Long, timezone: String?, placeItems: List<NetworkingRepository.IUserMeetingPlace>, withTables: Boolean)
        fun confirmAppointmentAnyTime(profileData: NetworkingRepository.IUserMeetingProfileModel, date: Long)
        fun close(meetingCreated: Boolean)
    }
}
