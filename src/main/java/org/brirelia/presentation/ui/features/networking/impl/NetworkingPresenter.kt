/*
 * Drives a meeting-booking screen by loading a user's meeting slots for an event day by day,
 * caching them per date and turning them into view models for the view. onStart fetches the first
 * day together with the list of all event dates. Each date is held in a sorted map where null
 * means not loaded yet, and selecting a date loads that date and its neighbours. The user either
 * picks a concrete time slot or switches to any-time mode, and confirmation goes to the
 * repository's create-or-edit calls. init must run before onStart because profile and eventId are
 * lateinit, and onStop disposes every outstanding request.
 */
package org.brirelia.presentation.ui.features.networking.impl

import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.TreeMap
import org.brirelia.R
import org.brirelia.data.repository.networking.NetworkingRepository
import org.brirelia.data.repository.networking.NetworkingRepository.IUserDateMeetingsModel
import org.brirelia.data.repository.networking.NetworkingRepository.IUserMeetingProfileModel
import org.brirelia.data.repository.networking.NetworkingRepository.IUserMeetingTimeModel
import org.brirelia.data.repository.networking.NetworkingRepository.IUserMeetingsModel
import org.brirelia.data.repository.networking.enums.NetworkingTimeStatus
import org.brirelia.data.repository.networking.models.UserDateMeetingsModel
import org.brirelia.data.repository.networking.models.UserMeetingsModel
import org.brirelia.presentation.ui.base.BasePresenterImpl
import org.brirelia.presentation.ui.features.networking.NetworkingContract
import org.brirelia.presentation.ui.features.networking.NetworkingContract.INetworkingDateViewModel
import org.brirelia.presentation.ui.features.networking.NetworkingContract.INetworkingDayViewModel
import org.brirelia.presentation.ui.features.networking.NetworkingContract.INetworkingTimeViewModel
import org.brirelia.presentation.ui.features.networking.models.NetworkingApprovedTimeViewModel
import org.brirelia.presentation.ui.features.networking.models.NetworkingAvailableTimeViewModel
import org.brirelia.presentation.ui.features.networking.models.NetworkingDateLoadingViewModel
import org.brirelia.presentation.ui.features.networking.models.NetworkingDateViewModel
import org.brirelia.presentation.ui.features.networking.models.NetworkingDayViewModel
import org.brirelia.presentation.ui.features.networking.models.NetworkingUnavailableTimeViewModel
import org.brirelia.presentation.ui.features.networking.models.NetworkingProfileViewModel
import ru.terrakok.cicerone.Router

class NetworkingPresenter(
    router: Router,
    private val repository: NetworkingRepository
) : NetworkingContract.PresenterContract, BasePresenterImpl<NetworkingContract.ViewContract>(router) {

    companion object {
        /**
         * These formatters are shared by every presenter instance and use the default locale;
         * timeFormat's time zone is overwritten on each slot conversion, so it keeps the last zone
         * used.
         */
        val dateFormat = SimpleDateFormat("dd MMMM")
        val dayFormat = SimpleDateFormat("EEEE")
        val timeFormat = SimpleDateFormat("HH:mm")
    }

    override lateinit var view: NetworkingContract.ViewContract

    private var initialDataRequest: Disposable? = null

    /**
     * One request per date; an entry is replaced only when it is absent or already disposed, so a
     * pending load of a date is never started twice.
     */
    private var dateRequestsMap = HashMap<Long, Disposable>()
    /**
     * Keys are all event dates in ascending order; a null value means the date is known but not
     * loaded, while a non-null value (possibly with no slots) means loaded.
     */
    private var datesData = TreeMap<Long, IUserMeetingsModel?>()

    private var selectedDate: Long? = null
    private var selectedTimeStart: Long? = null

    private var meetingId: String? = null
    /**
     * While true, slot taps are ignored and canCreateAppointment returns true without a date,
     * start or slot.
     */
    private var isAnyTime: Boolean = false
    internal lateinit var profile: IUserMeetingProfileModel
    private lateinit var eventId: String

    private var createMeetingRequest: Disposable? = null

    override fun init(
        meetingId: String?,
        profile: IUserMeetingProfileModel,
        eventId: String
    ) {
        this.meetingId = meetingId
        this.profile = profile
        this.eventId = eventId
    }

    /**
     * The profile header is set right away from init's data, while the dates arrive asynchronously
     * and clear the loading flag.
     */
    override fun onStart(content: String) {
        super.onStart(content)
        view.loading = true
        loadInitialMeetings()
        view.setProfileData(profile.toViewModel())
    }

    override fun onStop() {
        initialDataRequest?.dispose()
        dateRequestsMap.values.forEach { it.dispose() }
        createMeetingRequest?.dispose()
        super.onStop()
    }

    /**
     * The guard makes a repeated tap a no-op; in this mode the continue button replaces slot
     * selection.
     */
    override fun onAnyTimeSelected() {
        if(isAnyTime) return
        isAnyTime = true
        view.timesEnabled = false
        view.nextButtonVisible = true
    }

    override fun onSelectTimeSelected() {
        if(!isAnyTime) return
        isAnyTime = false
        view.timesEnabled = true
        view.nextButtonVisible = false
    }

    /**
     * Reselecting the current date does nothing; a new date loads itself and its neighbours if
     * they are still unloaded.
     */
    override fun onDateSelected(date: Long) {
        if(selectedDate == null || selectedDate != date) {
            selectedDate = date
            checkLoadDates(date)
        }
    }

    /**
     * Stores the start first because prepareConfirmAppointment finds the slot by matching this
     * value in the selected day's cached times.
     */
    override fun onTimeSelected(time: Long) {
        if(isAnyTime) return
        selectedTimeStart = time
        prepareConfirmAppointment()
    }

    override fun onProfileClicked() {
        // The isInitialized check prevents an exception if the click comes before init.
        if (::profile.isInitialized) view.openProfile(profile.id)
    }

    /**
     * Makes three checks in order: a slot or any-time choice must exist, the event must not look
     * finished, and no create request may be in flight.
     */
    override fun onContinueButtonClicked() {
        if(!canCreateAppointment()) return

        // Example: when the map holds a single date whose loaded slot list is empty, a toast is
        // shown and no confirmation opens; an unloaded single date skips this check.
        if(datesData.size == 1) {
            datesData.firstEntry()?.value?.times?.let { times ->
                if(times.isEmpty()) {
                    view.showToast(R.string.is_finished_event)
                    return
                }
            }
        }

        if (createMeetingRequest != null
                && createMeetingRequest?.isDisposed == false) return

        view.confirmAppointmentAnyTime(profile, selectedDate!!)
    }

    /**
     * doOnSuccess runs before the subscribe callback, so the map is filled before initDates builds
     * models. Example: allDates [d1,d2,d3] with response date d2 sets all three to null, marks d1
     * empty, stores d2, then checkLoadDates(d2) requests only d3.
     */
    private fun loadInitialMeetings() {
        initialDataRequest = repository
            .getUserMeetings(eventId, profile.id)
            .doOnSuccess { meetings ->
                meetings.allDates.forEach { date ->
                    datesData[date] = null
                }
                // Passing 0 makes every date earlier than the returned date count as empty, so no
                // request is made for them.
                checkEmptyDays(0, meetings.date)
                datesData[meetings.date] = meetings.meetings
                selectedDate = meetings.date
                checkLoadDates(selectedDate!!)
            }
            .subscribe({ meetings ->

                view.initDates(toViewModels(meetings.allDates))
                // indexOf yields -1 if the returned date is missing from allDates.
                view.moveToDate(meetings.allDates.indexOf(meetings.date))
                if(datesData.isEmpty()) view.showToast(R.string.is_finished_event)
                if(datesData.size==1 && datesData.firstKey() == meetings.date && meetings.meetings.times.isEmpty())
                    view.showToast(R.string.is_finished_event)
                view.updateDateData(toDateViewModel(meetings))
                view.loading = false
            },{
                view.loading = false
                view.showError(it.message)
            })
    }

    /**
     * The response may carry a different date than the one requested. It is cached under its own
     * date, and the view then gets that date's data plus an empty model for the requested date,
     * whose map entry stays null.
     */
    private fun loadDateMeetings(date: Long) = repository
        .getUserMeetings(eventId, profile.id, date)
        .doOnSuccess {
            datesData[it.date] = it.meetings
        }
        .subscribe({ meetings ->
            val model = if(meetings.date == date) {
                toDateViewModel(meetings)
            } else {
                view.updateDateData(toDateViewModel(datesData[meetings.date]!!, meetings.date))
                emptyDateViewModel(date)
            }
            view.updateDateData(model)
        }, {
            view.showError(it.message)
        })

    /**
     * Only applies when responseDate is greater than requestedDate; then every cached date below
     * responseDate, not only those above requestedDate, gets an empty meetings model. A
     * UserDateMeetingsModel is built just to take its meetings.
     */
    private fun checkEmptyDays(requestedDate: Long, responseDate: Long) {
        val itemsWithoutData =
            if(responseDate > requestedDate)
                datesData.filter{ (date, _) -> date < responseDate}
            else
                null

        itemsWithoutData?.let { map ->
            map.forEach { (key, _) ->
                val emptyModel =
                     UserMeetingsModel(listOf(), listOf(), "")
                datesData[key] = UserDateMeetingsModel(
                    key,
                    emptyModel,
                    allDates = datesData.keys.toList()
                ).meetings
            }
        }
    }

    /**
     * Example: keys [d1,d2,d3] with d1 selected give index 0, so d1 and d2 are checked and there
     * is no previous date. A date not in the map returns at once.
     */
    private fun checkLoadDates(selectedDate: Long) {
        var currentIndex = datesData.map { it.key }.indexOf(selectedDate)

        if(currentIndex< 0) return

        checkLoadDate(selectedDate)

        var datesIterable = datesData.map{it.key}

        if(currentIndex < datesData.size - 1) {
            var currentDate = datesIterable[currentIndex + 1]
            checkLoadDate(currentDate)
        }

        if(currentIndex > 0) {
            var prevDate = datesIterable[currentIndex - 1]
            checkLoadDate(prevDate)
        }
    }

    /**
     * Loads only dates that are known and still null.
     */
    private fun checkLoadDate(date: Long) {
        if (datesData.containsKey(date) && datesData[date] == null) {
            if (!dateRequestsMap.containsKey(date) || dateRequestsMap[date]!!.isDisposed) {
                dateRequestsMap[date] = loadDateMeetings(date)
            }
        }
    }

    /**
     * Reached only from onTimeSelected outside any-time mode, so passing the guard means the date,
     * the start and a matching slot in the cached day are all present; the day's time zone and
     * places go to the view with the slot.
     */
    private fun prepareConfirmAppointment() {
        if(!canCreateAppointment()) return
        val time = getSelectedTime() ?: return
        view.confirmAppointment(
            profile,
            selectedDate!!,
            selectedTimeStart!!,
            time.timeEnd,
            datesData[selectedDate]!!.timeZone,
            datesData[selectedDate]!!.placeItems,
            time.hasTables
        )
    }

    /**
     * Ignored while a create request is still running. Any-time mode sends only the date;
     * otherwise the slot is looked up again, and nothing is sent if it is no longer found.
     */
    override fun onCreateAppointmentConfirmed(meetingPlaceId: Int, message: String) {
        if (!canCreateAppointment() || (createMeetingRequest != null
                        && createMeetingRequest?.isDisposed == false)) return

        if (isAnyTime) {
            // doOnSubscribe and doFinally keep the loading flag on for the request's whole
            // lifetime, including errors and disposal.
            createMeetingRequest = repository.createOrEditUserMeetingAnyTime(
                eventId,
                profile.id,
                meetingId,
                selectedDate!!,
                message
            ).doOnSubscribe { view.loading = true }
                .doFinally { view.loading = false }
                .subscribe({
                    view.onAppointmentCreated()
                }, { error ->
                    view.showError(error.message)
                })
        } else {
            getSelectedTime()?.let { time ->

                createMeetingRequest = repository.createOrEditUserMeeting(
                eventId,
                profile.id,
                meetingId,
                selectedDate!!,
                selectedTimeStart!!,
                time.timeEnd,
                meetingPlaceId,
                message
            ).doOnSubscribe { view.loading = true }
                .doFinally { view.loading = false }
                .subscribe({
                    view.onAppointmentCreated()
                }, { error ->
                    view.showError(error.message)
                })
            }
        }
    }

    /**
     * A failed or cancelled result leaves the screen open.
     */
    override fun onSendInvitationResultClosed(success: Boolean) {
        if(success) view.close(success)
    }

    /**
     * Returns null when no date is selected, the date is not loaded, or no slot starts at
     * selectedTimeStart.
     */
    private fun getSelectedTime() = selectedDate?.let {
        datesData[it]?.times?.find { it.timeStart == selectedTimeStart }
    }

    private fun canCreateAppointment(): Boolean {
        val time = getSelectedTime()
        val end = time?.timeEnd
        return isAnyTime || (selectedDate != null && selectedTimeStart != null && end != null)
    }

    /**
     * Loaded dates become full models; null entries become loading placeholders with no slots.
     */
    private fun toViewModels(dates: List<Long>) = dates.map { dateMillis ->
        val date = Date(dateMillis)
        val data = datesData[dateMillis]

        data?.let { toDateViewModel(it, dateMillis) }
            ?: NetworkingDateLoadingViewModel(
                dateMillis = dateMillis,
                day = date.getDayViewModel(),
                times = listOf()
            )
    }

    private fun emptyDateViewModel(date: Date) = NetworkingDateViewModel(
        dateMillis = date.time,
        day = date.getDayViewModel(),
        times = listOf()
    )

    private fun emptyDateViewModel(inData: Long) = emptyDateViewModel(Date(inData))

    private fun toDateViewModel(model: IUserDateMeetingsModel)
            = toDateViewModel(model.meetings, model.date)

    private fun toDateViewModel(model: IUserMeetingsModel, inDate: Long): INetworkingDateViewModel {
        val date = Date(inDate)
        // A zone ID that TimeZone.getTimeZone does not recognise yields GMT, and a missing ID
        // falls back to the device zone.
        val timeZone = model.timeZone?.toTimeZone() ?: TimeZone.getDefault()

        return NetworkingDateViewModel(
            dateMillis = inDate,
            day = date.getDayViewModel(),
            times = model.times.map { it.toTimeViewModel(timeZone) }
        )
    }

    private fun IUserMeetingTimeModel.toTimeViewModel(timeZone: TimeZone): INetworkingTimeViewModel {
        val time = Date(timeStart)

        timeFormat.timeZone = timeZone
        val timeString = timeFormat.format(time)

        // SOMEBODY_MEETING and UNAVAILABLE both render as unavailable, while both MY_ variants
        // render as approved with the other user's details.
        return when(status) {
            NetworkingTimeStatus.AVAILABLE
                    -> NetworkingAvailableTimeViewModel(timeStart, timeString)
            NetworkingTimeStatus.SOMEBODY_MEETING, NetworkingTimeStatus.UNAVAILABLE
                    -> NetworkingUnavailableTimeViewModel(timeStart, timeString)
            // Missing name parts become empty strings, so with no userInfo the name is a single
            // space.
            NetworkingTimeStatus.MY_MEETING, NetworkingTimeStatus.MY_AND_SOMEBODY_MEETING
                    -> NetworkingApprovedTimeViewModel(
                        timeStart,
                        timeString,
                        userInfo?.company ?: "",
                        "${userInfo?.firstName ?: ""} ${userInfo?.lastName ?: ""}")
        }
    }

    private fun Long.getDayViewModel() : INetworkingDayViewModel = Date(this).getDayViewModel()

    /**
     * The first argument gets day-and-month text and the second the weekday name, whatever the
     * local names say.
     */
    private fun Date.getDayViewModel() : INetworkingDayViewModel{
        val dayFormatter = dateFormat.format(this)
        val monthFormatter = dayFormat.format(this)
        return NetworkingDayViewModel(dayFormatter, monthFormatter)
    }
}

/**
 * Nullable profile fields become empty strings, and the name is first and last name joined by one
 * space.
 */
private fun NetworkingRepository.IUserMeetingProfileModel.toViewModel(): NetworkingContract.INetworkingProfileViewModel {
    return NetworkingProfileViewModel(
        image = avatar,
        name = firstName + " " + lastName,
        city = city ?: "",
        company = company ?: "",
        companyPosition = companyPosition ?: "",
        status = status ?: ""
    )
}

private fun String.toTimeZone(): TimeZone = TimeZone.getTimeZone(this)
