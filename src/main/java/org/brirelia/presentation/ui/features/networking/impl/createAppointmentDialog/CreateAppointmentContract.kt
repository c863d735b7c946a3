/*
 * Defines the contract between the create-appointment dialog's view and presenter, along with the
 * view-model shapes they exchange. The presenter is set up through init with the chosen date and
 * either a slot's start, end, time zone, places and tables, or the any-time flag. After that it
 * handles message, place, send and cancel events. The result reaches the dialog's opener through
 * CreateAppointmentParent.createAppointment.
 */
package org.brirelia.presentation.ui.features.networking.impl.createAppointmentDialog

import org.brirelia.data.repository.networking.NetworkingRepository
import org.brirelia.presentation.ui.base.BasePresenter
import org.brirelia.presentation.ui.base.BaseView

interface CreateAppointmentContract {

    interface ViewContract : BaseView {
        var placeVisible: Boolean

        fun setAppointmentTime(time: String)
        fun setProfileData(profileModel: ICreateAppointmentProfileViewModel)
        fun setAppointmentPlaces(places: List<IMeetingPlaceViewModel>)
        fun close()
        fun updateDescriptionPersonName(name: String)
    }

    interface PresenterContract : BasePresenter<ViewContract> {
        /**
         * timeStart, timeEnd, timezone and availablePlaces may be null, and anyTime marks a
         * request with no chosen slot.
         */
        fun init(
            listener: CreateAppointmentParent,
            profile: NetworkingRepository.IUserMeetingProfileModel,
            date: Long,
            anyTime: Boolean,
            timeStart: Long?,
            timeEnd: Long?,
            timezone: String?,
            availablePlaces: Array<NetworkingRepository.IUserMeetingPlace>?,
            withTables: Boolean
        )

        fun onMessageChanged(message: String)
        fun onMeetingPlaceChanged(meetingPlace: IMeetingPlaceViewModel)
        fun onSendClicked()
        fun onCancelClicked()
    }

    interface ICreateAppointmentProfileViewModel {
        val image: String
        val name: String
        val city: String
        val company: String
        val companyPosition: String
        val status: String
    }

    interface IMeetingPlaceViewModel {
        val id: Int
        val name: String
    }

    /**
     * Receives the chosen place id and message once the dialog's presenter decides to send.
     */
    interface CreateAppointmentParent {
        fun createAppointment(meetingPlaceId: Int, message: String)
    }
}
