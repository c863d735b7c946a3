/*
 * Loads a quest's leaderboard from the repository in pages of 15, appends each page to a list kept
 * in the presenter and gives the whole list to the view. initData stores the quest, reads the user
 * id from preferences and resets paging. loadData, nextPagination and onSwipeRefresh each request
 * the page at the current offset. The view's scroll listener stays off while a request runs and
 * comes back on when it returns. A separate click builds map data from the quest's image and
 * tasks.
 */
package org.brirelia.presentation.ui.features.qr.quest.impl

import java.util.ArrayList

import org.brirelia.data.dto.DataListResponse
import org.brirelia.data.entity.quest.LeaderboardItem
import org.brirelia.data.entity.quest.QuestResponse
import org.brirelia.data.net.ResponseListener
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.base.BasePresenterImpl
import org.brirelia.presentation.ui.features.qr.quest.QrQuestLeaderboardPresenter
import org.brirelia.presentation.ui.features.qr.quest.QrQuestLeaderboardView
import org.brirelia.presentation.ui.features.qr.quest.QrQuestRepository
import org.brirelia.presentation.ui.features.qr.quest.entity.QrQuestMapEntity

import ru.terrakok.cicerone.Router

class QrQuestLeaderBoardPresenterImpl(
        router: Router,
        private val repository: QrQuestRepository
) : BasePresenterImpl<QrQuestLeaderboardView>(router), QrQuestLeaderboardPresenter {
    private var userId: Int? = null
    /**
     * Offset sent with the next request; it grows by 15 only after a non-empty page.
     */
    private var currentOffset = 0
    /**
     * All loaded rows, in load order; each successful page is appended, and the whole list is sent
     * to the view.
     */
    private var leaderBoardItems: ArrayList<LeaderboardItem> = arrayListOf()
    private lateinit var questData: QuestResponse

    override lateinit var view: QrQuestLeaderboardView

    companion object {
        private const val SUCCESSFULLY_STATUS_CODE = 200
        /**
         * Page size; a page shorter than this marks the end of the list.
         */
        const val ITEMS_PAGINATION_LIMIT = 15
    }

    override fun initData(data: QuestResponse) {
        questData = data
        // Converted with toInt; a missing stored id leaves userId null.
        userId = AppPreferences.getUserId()?.toInt()

        // Resets paging before any load, and this calls the view, so view must be set before
        // initData.
        clearOffset()
    }

    override fun loadData(isNeedShowProgress: Boolean) {
        // Needs the quest id inside questInfo; without it, no request is made.
        if (!this::questData.isInitialized || questData.questInfo == null || questData.questInfo!!.id == null) {
            view.showToast("Quest id is empty")
            return
        }

        // Turning off scroll paging keeps a second page request from starting before this one
        // returns.
        view.scrollListener(isEnable = false)
        if (isNeedShowProgress) {
            view.showProgress()
        }

        handleQuestsRequest(questId = questData.questInfo!!.id!!)
    }

    override fun clickTreasureMap() {
        if (!this::questData.isInitialized) {
            view.showToast("Quest data is empty")
            return
        }
        if (questData.questInfo == null || questData.questInfo!!.img.isNullOrBlank()) {
            view.showToast("Quest image is empty")
            return
        }
        val tasks = questData.list
        if (tasks.isNullOrEmpty()) {
            view.showToast("Quest task are empty")
            return
        }

        // Null tasks are dropped before the map data is built.
        val data = QrQuestMapEntity(
                img = questData.questInfo!!.img!!,
                list = tasks.filterNotNull())
        view.openTreasureMapScreen(data)
    }

    override fun clickHelp() {
    }

    override fun clickQrScan() {
    }

    override fun nextPagination() {
        loadData(isNeedShowProgress = false)
    }

    override fun onSwipeRefresh() {
        // Clears the list and the offset first, so the refresh reloads from offset 0.
        clearOffset()
        loadData(isNeedShowProgress = false)
    }

    private fun handleQuestsRequest(questId: Int) {
        val response = repository.getLeadersById(questId = questId, currentOffset = currentOffset)

        handleRequest(response, object : ResponseListener<DataListResponse<LeaderboardItem>> {
            override fun onSuccess(body: DataListResponse<LeaderboardItem>) {
                view.scrollListener(isEnable = true)
                view.hideProgress()
                if (body.statusCode == null || body.statusCode != SUCCESSFULLY_STATUS_CODE) {
                    view.showToast(message = body.error?.message)
                    return
                }

                // An empty page leaves the offset and the list as they were.
                if (body.data.isNullOrEmpty()) {
                    view.showToast("EmptyResponse")
                    return
                }

                // Example: after two full pages the offset is 30; a third page of 7 rows brings
                // the list to 37 rows, moves the offset to 45 and ends the list.
                currentOffset += ITEMS_PAGINATION_LIMIT
                leaderBoardItems.addAll(body.data!!)

                if (body.data!!.size < ITEMS_PAGINATION_LIMIT) {
                    view.endOfList()
                }

                // Requires topValue to be non-null in the quest passed to initData.
                view.showLeaders(questData.questInfo!!.topValue!!, userId = userId, list = leaderBoardItems)
            }

            override fun onError(error: String) {
                view.scrollListener(isEnable = true)
                view.hideProgress()
                view.showToast(error)
            }
        })
    }

    /**
     * Used by initData and by swipe refresh to start paging over from the first page.
     */
    private fun clearOffset() {
        view.clearOffset()
        currentOffset = 0

        leaderBoardItems.clear()
    }
}
