/*
 * Loads the user's meetings and QR meetings for an optional event, keeps them in memory, and
 * pushes them to the view as four filtered lists plus a QR list. A load runs on onStart and
 * onRefresh, and the repository's results are stored in doOnSuccess before the subscribe callback
 * renders them. Accept and cancel rewrite the matching cached meeting in place and then rebuild
 * every list, so the screen changes without a reload. One disposable guards loading and another
 * guards user actions, so at most one request of each kind is in flight. Both are disposed in
 * onStop.
 */
package org.brirelia.presentation.ui.features.meetings.impl

import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.TimeZone
import org.brirelia.R
import org.brirelia.data.repository.meetings.MeetingsRepository
import org.brirelia.data.repository.meetings.MeetingsRepository.IMeetingAcceptedModel
import org.brirelia.data.repository.meetings.MeetingsRepository.IMeetingModel
import org.brirelia.data.repository.meetings.MeetingsRepository.IMeetingUserModel
import org.brirelia.data.repository.meetings.MeetingsRepository.IQrMeetingModel
import org.brirelia.data.repository.meetings.enums.MeetingStatus
import org.brirelia.data.repository.meetings.enums.SentFrom
import org.brirelia.data.repository.meetings.models.MeetingModel
import org.brirelia.data.repository.networking.models.UserMeetingProfileModel
import org.brirelia.presentation.ui.base.BasePresenterImpl
import org.brirelia.presentation.ui.features.meetings.MeetingsContract
import org.brirelia.presentation.ui.features.meetings.MeetingsContract.IMeetingUserViewModel
import org.brirelia.presentation.ui.features.meetings.MeetingsContract.IMeetingViewModel
import org.brirelia.presentation.ui.features.meetings.MeetingsContract.IQrMeetingViewModel
import org.brirelia.presentation.ui.features.meetings.models.MeetingConfirmedViewModel
import org.brirelia.presentation.ui.features.meetings.models.MeetingDeclinedByMeViewModel
import org.brirelia.presentation.ui.features.meetings.models.MeetingDeclinedByPersonViewModel
import org.brirelia.presentation.ui.features.meetings.models.MeetingReceivedViewModel
import org.brirelia.presentation.ui.features.meetings.models.MeetingSentViewModel
import org.brirelia.presentation.ui.features.meetings.models.MeetingUserViewModel
import org.brirelia.presentation.ui.features.meetings.models.QrMeetingViewModel
import ru.terrakok.cicerone.Router

/**
 * Each meeting is turned into a view model by its status and by who sent it, and its times are
 * formatted in the meeting's own time zone.
 */
class MeetingsPresenter(
    router: Router,
    private val meetingsRepository: MeetingsRepository
) : BasePresenterImpl<MeetingsContract.ViewContract>(router), MeetingsContract.PresenterContract {
    /**
     * These formatters are shared by all instances, and formatTime changes their zone on each
     * call, so a formatted string depends on the zone set just before it.
     */
    companion object {
        private val dateFormat = SimpleDateFormat("dd MMM")
        private val timeFormat = SimpleDateFormat("HH:mm")
        private val qrDataTimeFormat = SimpleDateFormat("dd MMM HH:mm")
    }

    /**
     * Must be attached before onStart, because loadMeetings touches the view as soon as the
     * request is subscribed.
     */
    override lateinit var view: MeetingsContract.ViewContract

    /**
     * Guards loadMeetings, and a new load starts only when this is null or already disposed.
     */
    private var dataRequestDisposable: Disposable? = null
    /**
     * Shared by accept, cancel, rate and monetary expectations, so one action blocks the others
     * until it finishes.
     */
    private var actionRequestDisposable: Disposable? = null
    /**
     * Fallback event id for editMeeting when a meeting has none of its own.
     */
    private var eventId: String? = null
    private var withQr = false
    /**
     * Mutable so accept and cancel can swap a single entry by index instead of reloading the whole
     * list.
     */
    private var meetings: MutableList<IMeetingModel> = mutableListOf()
    private var qrMeetings: List<IQrMeetingModel> = listOf()
    private var profile: IMeetingUserViewModel? = null
    /**
     * Zone sent with the meeting list, used by formatTime when a meeting has no zone of its own.
     */
    private var timeZone: String? = null

    /**
     * Has to run before onStart, since loadMeetings passes these values to the repository.
     */
    override fun init(eventId: String?, withQr: Boolean) {
        this.eventId = eventId
        this.withQr = withQr
    }

    /**
     * Every start reloads, so returning to the screen always fetches fresh data.
     */
    override fun onStart(content: String) {
        super.onStart(content)
        loadMeetings()
    }

    /**
     * Disposing here stops callbacks from reaching a stopped view. Because isDisposed then reads
     * true, the next onStart or action can subscribe again.
     */
    override fun onStop() {
        dataRequestDisposable?.dispose()
        actionRequestDisposable?.dispose()

        super.onStop()
    }

    private fun loadMeetings() {
        dataRequestDisposable = meetingsRepository
            .getUserMeetings(eventId, withQr)
            .doOnSubscribe { view.setRefreshing(true) }
            .doOnSuccess {
                // Copied into a mutable list so the in-place status updates do not touch the
                // repository's list.
                meetings = it.meetings.meetings.toMutableList()
                qrMeetings = it.qrMeetings
                timeZone = it.meetings.timeZone
            }
            .subscribe({
                view.setRefreshing(false)

                updateViewMeetings()

                view.setQrMeetings(qrMeetings.map { it.toViewModel() })
            }, {
                it.printStackTrace()

                view.setRefreshing(false)

                view.showError(it.message)
            })
    }

    /**
     * The four lists overlap. A past meeting sent by me is in the all, I-invite and past lists at
     * once.
     */
    private fun updateViewMeetings() {
        val iInviteMeetings = meetings.filter { it.sentFrom == SentFrom.ME }
        val iWasInvitedMeetings = meetings.filter { it.sentFrom == SentFrom.OTHER_PERSON }
        // A timeEnd of 0 means no set time (formatTime shows it as any time), so such meetings
        // never count as past.
        val pastMeetings = meetings.filter { it.timeEnd != 0L && it.timeEnd < System.currentTimeMillis() }

        view.setAllMeetings(meetings.toViewModels())
        view.setIInviteMeetings(iInviteMeetings.toViewModels())
        view.setIWasInvitedMeetings(iWasInvitedMeetings.toViewModels())
        view.setPastMeetings(pastMeetings.toViewModels())
    }

    override fun onRefresh() {
        // True when no load has started yet (null) or the previous one has finished or been
        // disposed, so a pull-to-refresh during a load is ignored.
        if (dataRequestDisposable?.isDisposed != false) {
            loadMeetings()
        }
    }

    /**
     * On success the cached meeting gets the server's place and times and CONFIRMED status, and
     * then the lists are rebuilt.
     */
    override fun acceptMeeting(meetingId: String) {
        if (actionRequestDisposable?.isDisposed != false) {
            actionRequestDisposable = meetingsRepository
                .acceptMeeting(meetingId)
                .doOnSubscribe { view.setRefreshing(true) }
                .doOnSuccess { updateAcceptedMeeting(meetingId, it) }
                .subscribe({
                    updateViewMeetings()

                    view.setRefreshing(false)
                }, {
                    it.printStackTrace()

                    view.showError(it.message)

                    view.setRefreshing(false)
                })
        }
    }

    /**
     * The server returns no data, so the new status is worked out locally from who sent the
     * invite.
     */
    override fun cancelMeeting(meetingId: String) {
        if (actionRequestDisposable?.isDisposed != false) {
            actionRequestDisposable = meetingsRepository
                .cancelMeeting(meetingId)
                .doOnSubscribe { view.setRefreshing(true) }
                .doOnComplete { updateCancelledMeeting(meetingId) }
                .subscribe({
                    updateViewMeetings()

                    view.setRefreshing(false)
                }, {
                    it.printStackTrace()

                    view.showError(it.message)

                    view.setRefreshing(false)
                })
        }
    }

    /**
     * After the rating completes, the call screen is opened through onCall with the same id and
     * type.
     */
    override fun rateMeeting(meetingId: String, type: Int) {
        if (actionRequestDisposable?.isDisposed != false) {
            actionRequestDisposable = meetingsRepository
                .rateMeeting(meetingId, type)
                .doOnSubscribe { view.setRefreshing(true) }
                .doOnComplete { onCall(meetingId, type) }
                .subscribe({
                    view.setRefreshing(false)
                }, {
                    it.printStackTrace()

                    view.showError(it.message)

                    view.setRefreshing(false)
                })
        }
    }

    override fun sendMonetaryExpectations(meetingId: String, value: String) {
        if (actionRequestDisposable?.isDisposed != false) {
            actionRequestDisposable = meetingsRepository
                .sendMonetaryExpectations(meetingId, value)
                .doOnSubscribe { view.setRefreshing(true) }
                .doOnComplete { sendMonetaryExpectations(meetingId, value) }
                .subscribe({
                    view.setRefreshing(false)
                }, {
                    it.printStackTrace()

                    view.showError(it.message)

                    view.setRefreshing(false)
                })
        }
    }

    /**
     * Does nothing if the id is not cached or if neither the meeting nor the presenter has an
     * event id.
     */
    override fun editMeeting(meetingId: String) {
        meetings.find { it.id == meetingId }?.let { meeting ->
            val eventId = meeting.eventId ?: eventId
            if (eventId != null) {
                meeting.user.let {
                    val profile = UserMeetingProfileModel(
                        it.id, it.firstName, it.lastName, it.avatar,
                        it.company, it.position, it.city, it.status
                    )
                    view.openNetworking(meetingId, profile, eventId)
                }
            }
        }
    }

    override fun onOpenProfile(profileId: String) {
        view.openProfile(profileId)
    }

    override fun onOpenChat(profile: IMeetingUserViewModel) {
        view.openChat(profile.id, profile.name)
    }

    override fun onCall(meetingId: String, type: Int) {
        view.openCall(meetingId, type)
    }

    override fun onMeetingEdited() {
        onStart()
    }

    private fun updateCancelledMeeting(meetingId: String) {
        meetings.find { it.id == meetingId }?.let { meeting ->
            val status =
                if (meeting.sentFrom == SentFrom.ME) MeetingStatus.CANCELED_BY_INVITOR else MeetingStatus.CANCELED_BY_INVITED
            updateMeetingStatus(meetingId, status)
        }
    }

    /**
     * Data goes first and status second. Each step rebuilds the entry from the current one, so the
     * status step keeps the new place and times.
     */
    private fun updateAcceptedMeeting(meetingId: String, data: IMeetingAcceptedModel) {
        updateMeetingData(meetingId, data)
        updateMeetingStatus(meetingId, MeetingStatus.CONFIRMED)
    }

    /**
     * Unknown ids are ignored, and every field but status is copied into a new MeetingModel.
     */
    private fun updateMeetingStatus(meetingId: String, status: MeetingStatus) {
        val index = meetings.indexOfFirst { it.id == meetingId }

        if (index >= 0) {
            val meeting = meetings[index]

            meetings[index] = MeetingModel(
                meeting.id,
                meeting.sentFrom,
                status,
                meeting.eventId,
                meeting.location,
                meeting.timeStart,
                meeting.timeEnd,
                meeting.meetingTimeZone,
                meeting.monetaryExpectations,
                meeting.requestMessage,
                meeting.responseMessage,
                meeting.user
            )
        }
    }

    /**
     * Location is where plus the table number when both exist. For example, "Hall A" with table
     * "12" gives "Hall A, 12", and "Hall A" with no table gives "Hall A". A null where gives null
     * even when a table number is set.
     */
    private fun updateMeetingData(meetingId: String, data: IMeetingAcceptedModel) {
        val index = meetings.indexOfFirst { it.id == meetingId }

        if (index >= 0) {
            val meeting = meetings[index]

            meetings[index] = MeetingModel(
                meeting.id,
                meeting.sentFrom,
                meeting.status,
                meeting.eventId,
                data.where?.let { where -> data.tableNumber?.let { "$where, $it" } ?: where },
                data.timeStart,
                data.timeEnd,
                meeting.meetingTimeZone,
                meeting.monetaryExpectations,
                meeting.requestMessage,
                meeting.responseMessage,
                meeting.user
            )
        }
    }

    /**
     * Order is kept, so each view list follows the order of the cached list.
     */
    private fun List<IMeetingModel>.toViewModels(): List<IMeetingViewModel> {
        return map { it.toViewModel() }
    }

    private fun IMeetingModel.toViewModel(): IMeetingViewModel {
        return when (status) {
            MeetingStatus.INVITED -> if (sentFrom == SentFrom.OTHER_PERSON) toMeetingReceivedViewModel() else toMeetingSentViewModel()
            MeetingStatus.CONFIRMED -> toMeetingConfirmedViewModel()
            MeetingStatus.CANCELED_BY_INVITOR -> if (sentFrom == SentFrom.ME) toMeetingDeclinedByMeViewModel() else toMeetingDeclinedByPersonViewModel()
            MeetingStatus.CANCELED_BY_INVITED -> if (sentFrom == SentFrom.ME) toMeetingDeclinedByPersonViewModel() else toMeetingDeclinedByMeViewModel()
        }
    }

    /**
     * Received is the only variant that carries the request message. A null location becomes an
     * empty string, and monetaryExpectations is shown through string interpolation.
     */
    private fun IMeetingModel.toMeetingReceivedViewModel() = MeetingReceivedViewModel(
        id,
        user.toViewModel(),
        location ?: "",
        formatTime(timeStart, timeEnd, meetingTimeZone),
        requestMessage,
        "$monetaryExpectations"
    )

    private fun IMeetingModel.toMeetingSentViewModel() = MeetingSentViewModel(
        id,
        user.toViewModel(),
        location ?: "",
        formatTime(timeStart, timeEnd, meetingTimeZone),
        "$monetaryExpectations"
    )

    private fun IMeetingModel.toMeetingConfirmedViewModel() = MeetingConfirmedViewModel(
        id,
        user.toViewModel(),
        formatTime(timeStart, timeEnd, meetingTimeZone),
        location ?: "",
        "$monetaryExpectations"
    )

    private fun IMeetingModel.toMeetingDeclinedByMeViewModel() = MeetingDeclinedByMeViewModel(
        id,
        user.toViewModel(),
        location ?: "",
        formatTime(timeStart, timeEnd, meetingTimeZone),
        "$monetaryExpectations"
    )

    private fun IMeetingModel.toMeetingDeclinedByPersonViewModel() =
        MeetingDeclinedByPersonViewModel(
            id,
            user.toViewModel(),
            location ?: "",
            formatTime(timeStart, timeEnd, meetingTimeZone),
            "$monetaryExpectations"
        )

    /**
     * QR times use qrDataTimeFormat, whose zone formatTime never sets, so they show in the
     * device's default zone.
     */
    private fun IQrMeetingModel.toViewModel(): IQrMeetingViewModel {
        return QrMeetingViewModel(
            id,
            user.toViewModel(),
            eventName,
            formatQrTime(time),
            eventName
        )
    }

    /**
     * The display name joins first and last name with a single space.
     */
    private fun IMeetingUserModel.toViewModel() = MeetingUserViewModel(
        id,
        name = "$firstName $lastName",
        avatar,
        company,
        position,
        city,
        status
    )

    // Meeting's own zone first, then the zone sent with the list, then the device default
    private fun formatTime(timeStart: Long, timeEnd: Long, meetingTimeZone: String?): String {
        val timeZone = meetingTimeZone?.let { TimeZone.getTimeZone(it) }
            ?: timeZone?.let { TimeZone.getTimeZone(it) }
            ?: TimeZone.getDefault()

        dateFormat.timeZone = timeZone
        timeFormat.timeZone = timeZone

        // A start or end of 0 shows the localized any-time text, or an empty string when the view
        // has no context. Otherwise the result has the form "dd MMM, HH:mm - HH:mm", with both
        // times on the start day.
        return if (timeStart == 0L || timeEnd == 0L) {
            view.viewContext?.getString(R.string.networking_any_time) ?: ""
        } else {
            "${dateFormat.format(timeStart)}, ${timeFormat.format(timeStart)} - ${timeFormat.format(
                timeEnd
            )}"
        }
    }

    private fun formatQrTime(time: Long): String = qrDataTimeFormat.format(time)
}
