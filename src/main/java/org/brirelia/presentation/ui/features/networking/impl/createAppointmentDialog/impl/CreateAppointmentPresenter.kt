/*
 * Drives a dialog for requesting a meeting with another user. `init` stores the parent callback,
 * the profile, the date and time window, an optional timezone and the candidate places. `onStart`
 * then fills the view with the name, the profile card and the formatted time, and shows the place
 * list unless `anyTime` is set. The view reports the chosen place and the message through
 * `onMeetingPlaceChanged` and `onMessageChanged`, and `onSendClicked` passes them to the parent
 * and closes. `init` must run before `onStart` or any handler, because `listener`, `profileModel`
 * and `availablePlaces` are lateinit.
 */
package org.brirelia.presentation.ui.features.networking.impl.createAppointmentDialog.impl

import android.content.Context

import java.text.SimpleDateFormat
import java.util.TimeZone

import org.brirelia.R
import org.brirelia.data.repository.networking.NetworkingRepository.IUserMeetingPlace
import org.brirelia.data.repository.networking.NetworkingRepository.IUserMeetingProfileModel
import org.brirelia.data.repository.networking.models.UserMeetingPlace
import org.brirelia.presentation.ui.base.BasePresenterImpl
import org.brirelia.presentation.ui.features.networking.impl.createAppointmentDialog.CreateAppointmentContract.CreateAppointmentParent
import org.brirelia.presentation.ui.features.networking.impl.createAppointmentDialog.CreateAppointmentContract.ICreateAppointmentProfileViewModel
import org.brirelia.presentation.ui.features.networking.impl.createAppointmentDialog.CreateAppointmentContract.IMeetingPlaceViewModel
import org.brirelia.presentation.ui.features.networking.impl.createAppointmentDialog.CreateAppointmentContract.PresenterContract
import org.brirelia.presentation.ui.features.networking.impl.createAppointmentDialog.CreateAppointmentContract.ViewContract
import org.brirelia.presentation.ui.features.networking.impl.createAppointmentDialog.models.CreateAppointmentProfileViewModel
import org.brirelia.presentation.ui.features.networking.impl.createAppointmentDialog.models.MeetingPlaceViewModel

import ru.terrakok.cicerone.Router

internal class CreateAppointmentPresenter(
    router: Router,
    private val context: Context
) : BasePresenterImpl<ViewContract>(router),
    PresenterContract {

    private var date: Long = 0L
    private var anyTime: Boolean = false
    private var timeStart: Long? = null
    private var timeEnd: Long? = null
    private var timezone: String? = null
    private lateinit var availablePlaces: List<IUserMeetingPlace>

    private var message: String = ""
    private var selectedMeetingPlace: IUserMeetingPlace? = null
    private var withTables: Boolean = false

    private lateinit var listener: CreateAppointmentParent
    private lateinit var profileModel: IUserMeetingProfileModel
    override lateinit var view: ViewContract

    override fun init(
        listener: CreateAppointmentParent, profile: IUserMeetingProfileModel,
        date: Long, anyTime: Boolean, timeStart: Long?, timeEnd: Long?, timezone: String?,
        availablePlaces: Array<IUserMeetingPlace>?, withTables: Boolean
    ) {
        this.listener = listener
        this.profileModel = profile
        this.date = date
        this.anyTime = anyTime
        this.timeStart = timeStart
        this.timeEnd = timeEnd
        this.timezone = timezone
        // A null array yields an empty list even when `withTables` is set, because the insert runs
        // only inside `let`; otherwise `[A, B]` with `withTables` becomes `[tables, A, B]`.
        this.availablePlaces = availablePlaces?.toList()
            ?.let {
                val list = it.toMutableList()
                // The tables entry is offered as the first place
                if (withTables)
                    list.add(0, UserMeetingPlace(TABLES_ID, context.getString(R.string.networking_place_tables)))
                list
            } ?: emptyList()
        this.withTables = withTables

        // `timeFormat` lives in the companion object, so this zone applies to every presenter
        // instance, while `dateFormat` keeps the default zone.
        timeFormat.timeZone = timezone?.let { TimeZone.getTimeZone(it) } ?: TimeZone.getDefault()
    }

    override fun onStart(content: String) {
        super.onStart(content)

        view.updateDescriptionPersonName(profileModel.firstName)
        view.setProfileData(profileModel.toViewModel())
        view.setAppointmentTime(formatAppointmentTime())

        // With `anyTime` no place is chosen, so the place list is hidden and never filled.
        if (anyTime) {
            view.placeVisible = false
        } else {
            view.placeVisible = true
            view.setAppointmentPlaces(availablePlaces.toViewModels())
        }
    }

    private fun formatAppointmentDate(): String {
        return dateFormat.format(date)
    }

    private fun formatAppointmentTime(): String {
        // The result has the form "date, start - end" from the shared formatters; with `anyTime`
        // it is the any-time text, or an empty string when the view has no context.
        return if (anyTime) {
            view.viewContext?.getString(R.string.networking_any_time).orEmpty()
        } else formatAppointmentDate() + ", " + timeFormat.format(timeStart) + " - " + timeFormat.format(timeEnd)
    }

    override fun onMeetingPlaceChanged(meetingPlace: IMeetingPlaceViewModel) {
        // An id not found in `availablePlaces` sets the selection back to null.
        selectedMeetingPlace = availablePlaces.find { it.id == meetingPlace.id }
    }

    override fun onMessageChanged(message: String) {
        this.message = message
    }

    override fun onSendClicked() {
        view.hideKeyboard()

        // Without a selected place, sending is ignored unless `anyTime` is set, so the dialog
        // stays open; the keyboard is still hidden first.
        if (selectedMeetingPlace == null && !anyTime)
            return

        listener.createAppointment(
            selectedMeetingPlace?.id ?: -1,
            message
        )

        view.close()
    }

    override fun onCancelClicked() {
        view.hideKeyboard()
        view.close()
    }

    companion object {
        private val dateFormat = SimpleDateFormat("dd MMM")
        private val timeFormat = SimpleDateFormat("HH:mm")
        /**
         * Id given to the inserted tables place; because that entry sits at index 0, `find` in
         * `onMeetingPlaceChanged` matches it before any loaded place with the same id.
         */
        private const val TABLES_ID = 5
    }

}

private fun IUserMeetingProfileModel.toViewModel(): ICreateAppointmentProfileViewModel {
    // The display name is first and last name joined by a space; null optional fields become empty
    // strings.
    return CreateAppointmentProfileViewModel(
        image = avatar, name = "$firstName $lastName",
        city = city.orEmpty(), company = company.orEmpty(),
        companyPosition = companyPosition.orEmpty(), status = status.orEmpty()
    )
}

private fun List<IUserMeetingPlace>.toViewModels(): List<IMeetingPlaceViewModel> {
    // Keeps the order of the places, so the tables entry stays first when present.
    return map { MeetingPlaceViewModel(id = it.id, name = it.name) }
}
