/*
 * Drives an admin screen for one QR quest: initData stores the quest id and data, then fetches the
 * admin copy of the quest from the repository and shows it. When that copy has a start time and a
 * duration, a Handler-based countdown ticks once a second and sends the view the time left until
 * the quest ends. The start and choose-winner clicks send repository requests for the stored id
 * and show either the result or the server's error message as a toast. onPause removes the
 * countdown runnable.
 */
package org.brirelia.presentation.ui.features.qr.quest.impl

import android.os.Handler

import java.util.Date
import java.util.TimeZone

import org.brirelia.data.dto.BaseResponse
import org.brirelia.data.dto.DataResponse
import org.brirelia.data.entity.quest.QuestResponse
import org.brirelia.data.entity.quest.Winner
import org.brirelia.data.net.ResponseListener
import org.brirelia.presentation.ui.base.BasePresenterImpl
import org.brirelia.presentation.ui.features.qr.quest.QrQuestAdminPresenter
import org.brirelia.presentation.ui.features.qr.quest.QrQuestAdminView
import org.brirelia.presentation.ui.features.qr.quest.QrQuestRepository
import org.brirelia.presentation.ui.utils.DateFormatUtil

import ru.terrakok.cicerone.Router

class QrQuestAdminPresenterImpl(
        router: Router,
        private val repository: QrQuestRepository
) : BasePresenterImpl<QrQuestAdminView>(router), QrQuestAdminPresenter {
    /**
     * Server response for the admin view, stored only after a 200 status.
     */
    private var questAdminData: QuestResponse? = null
    /**
     * Quest passed into initData; the leaderboard click opens this copy, not the admin response.
     */
    private lateinit var questData: QuestResponse
    private var questId: Int? = null
    private var dateStart: String? = null
    /**
     * Quest length in milliseconds; every timer check unwraps it with !!, so it must be set before
     * any of them runs.
     */
    private var duringInMillis: Long? = null
    /**
     * Milliseconds until the quest ends, recomputed on each tick; a value of zero or below stops
     * the timer.
     */
    private var leftTime: Long? = null


    override lateinit var view: QrQuestAdminView
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the presenter.
     */
    private val timerHandler = Handler()

    companion object {
        private const val SUCCESSFULLY_STATUS_CODE = 200
        // Status that the choose-winner call accepts in addition to 200.
        private const val QR_WAS_SCANNED_EARLIER = 201
    }

    private var timerRunnable: Runnable? = null

    override fun onPause() {
        super.onPause()
        // Removes any queued tick, so the view gets no countdown updates after a pause.
        timerRunnable?.let { timerHandler.removeCallbacks(it) }
    }

    override fun initData(questId: Int, questData: QuestResponse) {
        // Both fields are set before the request, so setAdminInfo finds questData initialized when
        // the response arrives.
        this.questId = questId
        this.questData = questData

        handleQuestRequest(questId)
    }

    override fun clickLeaderBoard() {
        // Covers a click that arrives before initData.
        if (!this::questData.isInitialized) {
            view.showToast("Quest data is empty")
            return
        }
        if (questData.questInfo == null || questData.questInfo!!.topValue == null) {
            view.showToast("Quest topValue is empty")
            return
        }

        view.openLeaderBoardScreen(questData)
    }

    override fun clickStartQuest() {
        questId?.let {
            handleStartQuestRequest(it)
        }
    }

    override fun clickChooseWinner() {
        questId?.let {
            handleChooseWinnerRequest(it)
        }
    }

    private fun handleQuestRequest(questId: Int) {
        val response = repository.getQuestByIdForAdmin(questId = questId)

        handleRequest(response, object : ResponseListener<QuestResponse> {
            override fun onSuccess(body: QuestResponse) {
                // Any status other than 200, including a missing one, shows the server message and
                // leaves questAdminData unchanged.
                if (body.statusCode == null || body.statusCode != SUCCESSFULLY_STATUS_CODE) {
                    view.showToast(message = body.error?.message)
                    return
                }

                questAdminData = body

                questAdminData?.let { setAdminInfo(it) }
            }

            override fun onError(error: String) {
                view.showToast(error)
            }
        })
    }

    private fun setAdminInfo(response: QuestResponse) {
        if (response.questInfo == null) {
            return
        }
        if (!this::questData.isInitialized) {
            return
        }
        // The admin info is shown even when the timer fields are missing.
        view.showAdminInfo(response.questInfo!!)

        // Overwrites the response's quest id with the id passed to initData.
        response.questInfo!!.id = questId
        if (response.questInfo!!.timeStart == null || response.questInfo!!.during == null) {
            return
        }

        setTimeLeft(timeStart = response.questInfo!!.timeStart!!, during = response.questInfo!!.during!!)
    }

    private fun setTimeLeft(timeStart: String, during: Int) {
        dateStart = timeStart
        // Converts minutes to milliseconds; for example, 30 gives 1,800,000.
        duringInMillis = during * 60 * 1000L

        checkAndStartTimer()
    }

    /**
     * Starts the countdown only from five minutes before the start until the end. Example: start
     * 12:00:00, during 30. A call at 11:56 posts the runnable, which draws nothing until just
     * after 12:00 and then reposts every second until 12:30. A call at 11:50 or at 12:31 starts
     * nothing.
     */
    private fun checkAndStartTimer() {
        if (!isNeedToStartTimer())
            return

        leftTime = getTimeStartInMillis() + duringInMillis!! - System.currentTimeMillis()
        timerRunnable = object : Runnable {
            override fun run() {
                leftTime = getTimeStartInMillis() + duringInMillis!! - System.currentTimeMillis()
                // if time in range show timer
                if (isTimeInRange()) {
                    val timeStr = getLeftTimeStr(leftTime!!)

                    view.setTimeLeft(timeStr)
                }

                // The runnable reschedules itself through startAgain while time remains.
                this@QrQuestAdminPresenterImpl.startAgain(this, leftTime!!)
            }
        }

        // A delay of 0 runs the first tick on a later pass of the looper, not inline.
        timerHandler.postDelayed(timerRunnable!!, 0)
    }

    private fun isNeedToStartTimer(): Boolean {
        val preStartTime = 5 * 60 * 1000L
        return isTimeInRange(preStartTime)
    }

    /**
     * Returns true when start + 1 - preStart <= now < start + duration; with preStart at 0, the +1
     * opens the window one millisecond after the start.
     */
    private fun isTimeInRange(preStartTimeMillis: Long = 0): Boolean {
        val nowTimeInMillis = System.currentTimeMillis()
        val startTime = getTimeStartInMillis()
        val endTimeInMillis = startTime + duringInMillis!!

        val timeStartInRange = (startTime + 1 - preStartTimeMillis) <= nowTimeInMillis
        val timeEndNotInRange = endTimeInMillis > nowTimeInMillis

        return timeStartInRange && timeEndNotInRange
    }

    /**
     * Parses dateStart, which must already be set, and reads the parsed instant back from the
     * format's calendar instead of from the returned Date.
     */
    private fun getTimeStartInMillis(): Long {
        val outputFormat = DateFormatUtil.getYyyyMmDdHhMmSsDateFormat()
        outputFormat.parse(dateStart)
        return outputFormat.calendar.time.time
    }

    /**
     * Treats the remaining milliseconds as an instant after the epoch and formats that instant's
     * hour, minute and second fields in the set zone.
     */
    private fun getLeftTimeStr(leftTime: Long): String {
        val outputFormat = DateFormatUtil.getHHMmSsDateFormat()

        outputFormat.timeZone = TimeZone.getTimeZone("British Summer Time")
        val leftTimeInDate = Date(leftTime)

        return outputFormat.format(leftTimeInDate)
    }

    /**
     * Reposts the same runnable one second later while time remains; otherwise it removes any
     * pending post, which ends the countdown.
     */
    private fun startAgain(runnable: Runnable, leftTime: Long) {
        if (leftTime > 0) {
            timerHandler.postDelayed(runnable, 1000)
        } else {
            timerHandler.removeCallbacks(runnable)
        }
    }

    /**
     * Shows the start confirmation only on status 200; any other outcome shows the server message.
     */
    private fun handleStartQuestRequest(questId: Int) {
        val response = repository.startQuest(questId = questId)

        handleRequest(response, object : ResponseListener<DataResponse<BaseResponse>> {
            override fun onSuccess(body: DataResponse<BaseResponse>) {
                if (body.statusCode == null || body.statusCode != SUCCESSFULLY_STATUS_CODE) {
                    view.showToast(body.error?.message)
                    return
                }

                when (body.statusCode) {
                    SUCCESSFULLY_STATUS_CODE -> view.showStartQrQuest()
                    else -> view.showToast(body.error?.message)
                }
            }

            override fun onError(error: String) {
                view.showToast(error)
            }
        })
    }

    private fun handleChooseWinnerRequest(questId: Int) {
        val response = repository.chooseWinner(questId = questId)

        handleRequest(response, object : ResponseListener<DataResponse<Winner>> {
            override fun onSuccess(body: DataResponse<Winner>) {
                // Both 200 and 201 count as success; a response without a winner shows nothing.
                if (body.statusCode == null ||
                        (body.statusCode != SUCCESSFULLY_STATUS_CODE && body.statusCode != QR_WAS_SCANNED_EARLIER)) {
                    view.showToast(body.error?.message)
                    return
                }

                body.data?.winner?.let {
                    view.showDialogWinner(it)
                }
            }

            override fun onError(error: String) {
                view.showToast(error)
            }
        })
    }
}
