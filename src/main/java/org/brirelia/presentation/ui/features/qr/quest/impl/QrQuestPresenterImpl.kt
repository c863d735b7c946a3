/*
 * Drives a QR quest screen: initData requests the event's quest list, takes the first quest's id,
 * loads that quest and caches the response in questData, which every click handler reads before
 * opening a screen or showing a toast. When the cached quest has a start time and duration, a
 * runnable posted to a Handler reposts itself each second to push the remaining time to the view,
 * and onPause removes it. A scanned code goes to the repository; a successful scan shows the
 * points dialog and reloads the quest list, which refreshes questData. The help dialog opens on
 * load while a stored preference flag is set, and showing it clears the flag.
 */
package org.brirelia.presentation.ui.features.qr.quest.impl

import android.os.Handler

import java.util.Date
import java.util.TimeZone

import org.brirelia.R
import org.brirelia.data.dto.DataListResponse
import org.brirelia.data.entity.quest.QuestInfo
import org.brirelia.data.entity.quest.QuestResponse
import org.brirelia.data.entity.quest.ScanQrData
import org.brirelia.data.net.ResponseListener
import org.brirelia.presentation.ui.base.BasePresenterImpl
import org.brirelia.presentation.ui.features.qr.quest.QrQuestPresenter
import org.brirelia.presentation.ui.features.qr.quest.QrQuestRepository
import org.brirelia.presentation.ui.features.qr.quest.QrQuestView
import org.brirelia.presentation.ui.features.qr.quest.entity.QrQuestMapEntity
import org.brirelia.presentation.ui.utils.DateFormatUtil

import ru.terrakok.cicerone.Router

class QrQuestPresenterImpl(router: Router,
                           private val repository: QrQuestRepository) : BasePresenterImpl<QrQuestView>(router), QrQuestPresenter {

    override lateinit var view: QrQuestView

    /**
     * Id of the first quest in the event's list, set before that quest loads, so it can be
     * non-null while questData is still null.
     */
    private var questId: Int? = null
    /**
     * Last successful quest response; null until the first load, and replaced on each reload after
     * a scan.
     */
    private var questData: QuestResponse? = null
    private var isAdmin = false
    /**
     * Stays -1 until initData runs; kept so a successful scan can reload the same event's quests.
     */
    private var eventId: Int = -1

    /**
     * Milliseconds from now until the quest ends; negative once the end has passed.
     */
    private var leftTime: Long? = null
    /**
     * Raw start string, parsed again on every tick rather than cached as millis.
     */
    private var dateStart: String? = null
    private var duringInMillis: Long? = null

    private var timerRunnable: Runnable? = null

    /**
     * The no-argument Handler binds to the creating thread's Looper, so the presenter must be
     * built on a thread that has one, normally the main thread.
     */
    private val timerHandler = Handler()

    /**
     * Only stops the ticking; nothing here restarts it, and only the next quest load does, via
     * checkAndStartTimer.
     */
    override fun onPause() {
        super.onPause()
        if (timerRunnable != null) {
            timerHandler.removeCallbacks(timerRunnable)
        }
    }

    override fun initData(eventId: Int, isOwner: Boolean) {
        this.eventId = eventId
        isAdmin = isOwner
        handleQuestsRequest(eventId)
    }

    override fun handleVisibilityMenuItems() {
        view.changeItemsVisibilityOptionMenu(isAdmin)
    }

    override fun clickAdmin() {
        if (questId != null && questData != null) {
            view.openAdminScreen(questId!!, questData!!)
        } else {
            view.showToast("Quest data is empty")
        }
    }

    override fun clickLeaderBoard() {
        when {
            questData == null -> view.showToast("Quest data is empty")
            // The leaderboard needs topValue as well as loaded quest data.
            questData?.questInfo?.topValue == null -> view.showToast("Quest topValue is empty")
            else -> view.openLeaderBoardScreen(questData!!)
        }
    }

    override fun clickTreasureMap() {
        when {
            questData == null -> view.showToast(getStringResource(R.string.qr_empty_data))

            questData?.questInfo?.img == null ||
                    questData?.questInfo?.img!!.isBlank() -> view.showToast(getStringResource(R.string.qr_empty_image))

            questData?.list == null ||
                    questData?.list!!.isEmpty() -> view.showToast("Quest task are empty")

            else -> {
                // Null task entries are dropped before building the map data.
                val mapData = QrQuestMapEntity(questData?.questInfo?.img!!, questData?.list!!.filterNotNull())
                view.openTreasureMapScreen(mapData)
            }
        }
    }

    override fun clickQrScan() {
        view.openQrScanScreen()
    }

    override fun scannedCode(qrCode: String) {
        handleRequest(repository.questQrScan(qrCode), handleQrCodeResponse())
    }

    override fun clickHelp() {
        openHelp()
    }

    private fun handleQuestsRequest(eventId: Int) {
        handleRequest(repository.getQuests(eventId), handleQuestListResponse())
    }

    private fun handleQuestListResponse(): ResponseListener<DataListResponse<QuestInfo>> {
        return object : ResponseListener<DataListResponse<QuestInfo>> {
            override fun onSuccess(body: DataListResponse<QuestInfo>) {
                when {
                    // A missing code or any code other than 200 shows the server's error message
                    // and leaves questData unchanged.
                    body.statusCode == null || body.statusCode != SUCCESSFULLY_STATUS_CODE -> view.showToast(body.error?.message)

                    // Only the first quest of the list is ever loaded.
                    body.data == null || body.data!!.isEmpty() -> view.showToast("EmptyResponse")

                    else -> handleQuestRequest(body.data!![0])
                }
            }

            override fun onError(error: String) {
                view.showToast(error)
            }
        }
    }

    private fun handleQuestRequest(questInfo: QuestInfo) {
        // Assigned even when the id is null, in which case no quest request is made.
        questId = questInfo.id
        if (questId != null) {
            handleRequest(repository.getQuestById(questId!!), handleQuestResponse())
        }
    }

    private fun handleQuestResponse(): ResponseListener<QuestResponse> {
        return object : ResponseListener<QuestResponse> {
            override fun onSuccess(body: QuestResponse) {
                when {
                    body.statusCode == null || body.statusCode != SUCCESSFULLY_STATUS_CODE -> view.showToast(body.error?.message)

                    else -> {
                        questData = body
                        showQuestInfo()
                        // Runs after questData is set, because openHelp reads the title and
                        // description from it.
                        handleToShowDialogInfo()
                    }
                }
            }

            override fun onError(error: String) {
                view.showToast(error)
            }
        }
    }

    private fun showQuestInfo() {
        questData?.setQuestInfo()
        if (questData?.pointsInfo != null) {
            view.showUserInfo(questData?.pointsInfo!!)
        }
        if (questData?.list != null && questData?.list!!.isNotEmpty()) {
            view.showQuestItems(questData?.list!!.filterNotNull())
        }
        if (questId != null && questData?.winnerInfo != null) {
            view.showWinnerInfoScreen(questId!!, questData?.winnerInfo!!)
        }
    }

    private fun QuestResponse.setQuestInfo() {
        if (this.questInfo != null) {
            view.showQuestInfo(this.questInfo!!)

            // The quest's id is overwritten with the id taken from the list entry.
            this.questInfo!!.id = questId

            if (questInfo!!.timeStart != null && questInfo!!.during != null) {
                setTimeLeft(questInfo!!.timeStart!!, questInfo!!.during!!)
            }
        }
    }

    private fun setTimeLeft(timeStart: String, duringMinutes: Int) {
        dateStart = timeStart
        // The Long literal makes the product Long; e.g. 30 minutes gives 30 * 60 * 1000 =
        // 1,800,000 ms.
        duringInMillis = duringMinutes * 60 * 1000L

        checkAndStartTimer()
    }

    private fun checkAndStartTimer() {
        if (!isNeedToStartTimer()) return

        val timeStartInMillis = getTimeStartInMillis()
        // Computed once here as well, before the first tick recomputes it.
        leftTime = (timeStartInMillis + duringInMillis!!) - System.currentTimeMillis()

        // Drops the loop from an earlier load, so a reload after a scan doesn't leave two
        // runnables ticking.
        if (timerRunnable != null) {
            timerHandler.removeCallbacks(timerRunnable)
        }
        timerRunnable = object : Runnable {
            override fun run() {
                handleTimeRunnable(this)
            }
        }

        // Zero delay runs the first tick on the next pass of the looper.
        timerHandler.postDelayed(timerRunnable, 0)
    }

    private fun handleTimeRunnable(runnable: Runnable) {
        leftTime = getTimeStartInMillis() + duringInMillis!! - System.currentTimeMillis()
        // In the five minutes before the start the runnable keeps reposting, but the view gets no
        // time until the start is reached.
        if (isTimeInRange()) {
            val leftTimeStr = getLeftTimeStr(leftTime!!)
            view.setTimeLeft(leftTimeStr)
        }
        startAgain(runnable, leftTime!!)
    }

    private fun isNeedToStartTimer(): Boolean {
        return isTimeInRange(fiveMinutesInMillis)
    }

    /**
     * With start 10:00:00, 30 minutes and preStartTimeMillis 300,000, this is true from
     * 09:55:00.001 until just before 10:30:00; with the default 0, from 10:00:00.001.
     */
    private fun isTimeInRange(preStartTimeMillis: Long = 0): Boolean {
        val currentTimeInMillis = System.currentTimeMillis()
        val startTimeInMillis = getTimeStartInMillis()
        val endTimeInMillis = startTimeInMillis + duringInMillis!!

        return startTimeInMillis + 1 - preStartTimeMillis <= currentTimeInMillis && endTimeInMillis > currentTimeInMillis
    }

    private fun getTimeStartInMillis(): Long {
        val format = DateFormatUtil.getYyyyMmDdHhMmSsDateFormat()
        // parse() moves the format's calendar to the parsed date
        format.parse(dateStart)
        return format.calendar.time.time
    }

    private fun getLeftTimeStr(leftTime: Long): String {
        val format = DateFormatUtil.getHHMmSsDateFormat()
        // getTimeZone returns GMT for an ID it doesn't recognise; at a zero offset Date(leftTime)
        // formats the remaining milliseconds as elapsed time, e.g. 3,723,000 ms as 01:02:03.
        format.timeZone = TimeZone.getTimeZone("British Summer Time")
        return format.format(Date(leftTime))
    }

    private fun startAgain(runnable: Runnable, leftTime: Long) {
        // The loop ends on the first tick at or after the quest's end time.
        if (leftTime > 0) {
            timerHandler.postDelayed(runnable, 1000)
        } else {
            timerHandler.removeCallbacks(runnable)
        }
    }

    private fun handleToShowDialogInfo() {
        if (repository.isNeedToShowInfoDialog()) {
            openHelp()
        }
    }

    private fun handleQrCodeResponse(): ResponseListener<ScanQrData> {
        return object : ResponseListener<ScanQrData> {
            override fun onSuccess(body: ScanQrData) {
                when {
                    // Code 201 shows a toast; any other non-200 code is ignored without a message.
                    body.statusCode == null || body.statusCode != SUCCESSFULLY_STATUS_CODE ->
                        if (body.statusCode == QR_WAS_SCANNED_EARLIER) view.showToast("QR was scanned earlier")

                    else -> handleSuccessfullyResponse(body)
                }
            }

            override fun onError(error: String) {
                view.showToast(error)
            }
        }
    }

    private fun handleSuccessfullyResponse(body: ScanQrData?) {
        if (body != null) {
            // Returns before the reload, so a success without sort number or points leaves the
            // quest data as it was.
            if (body.sortNumber == null || body.scanPoints == null) return
            view.showDialogScanSuccessfully(body.sortNumber!!, body.scanPoints!!)
        }

        handleQuestsRequest(eventId)
    }

    private fun openHelp() {
        // Does nothing until a quest with info has loaded.
        if (questData != null && questData?.questInfo != null) {
            when {
                questData?.questInfo!!.title == null || questData?.questInfo!!.title!!.isBlank() ||
                        questData?.questInfo!!.desc == null || questData?.questInfo!!.desc!!.isBlank() ->
                    view.showToast("Title or description is empty")

                else -> {
                    // Clearing the flag here means handleToShowDialogInfo opens help automatically
                    // only until it has once been shown with a title and description.
                    changeAutoVisibilityInfoDialog()
                    view.showDialogHelp(questData?.questInfo!!.title!!, questData?.questInfo!!.desc!!)
                }
            }
        }
    }

    private fun changeAutoVisibilityInfoDialog() {
        if (repository.isNeedToShowInfoDialog()) {
            repository.changeVisibilityInfoDialog(false)
        }
    }

    companion object {
        /**
         * Timer lead before the start: 5 × 60 × 1000 ms.
         */
        private const val fiveMinutesInMillis: Long = 300000

        private const val SUCCESSFULLY_STATUS_CODE = 200
        private const val QR_WAS_SCANNED_EARLIER = 201
    }
}
