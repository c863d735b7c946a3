/*
 * Shows the winner handed in from the screen and loads one leaderboard page for the quest from the
 * repository. initData needs the view set first, since it calls showWinnerInfo before starting the
 * request. The response listener sorts each reply: a missing or non-200 status shows the server's
 * error message, a null or empty list shows an "EmptyResponse" toast, and anything else goes to
 * showLeaders.
 */
package org.brirelia.presentation.ui.features.qr.quest.impl

import ru.terrakok.cicerone.Router

import org.brirelia.data.dto.DataListResponse
import org.brirelia.data.entity.quest.LeaderboardItem
import org.brirelia.data.entity.quest.WinnerInfo
import org.brirelia.data.net.ResponseListener
import org.brirelia.presentation.ui.base.BasePresenterImpl
import org.brirelia.presentation.ui.features.qr.quest.QrQuestRepository
import org.brirelia.presentation.ui.features.qr.quest.QrQuestWinnerPresenter
import org.brirelia.presentation.ui.features.qr.quest.QrQuestWinnerView

class QrQuestWinnerPresenterImpl(
    router: Router,
    private val repository: QrQuestRepository
): BasePresenterImpl<QrQuestWinnerView>(router), QrQuestWinnerPresenter {

    override lateinit var view: QrQuestWinnerView
    /**
     * Not changed anywhere in this class, so each request asks from offset 0.
     */
    private var currentOffset = 0

    companion object {
        private var SUCCESSFULY_STATUS_CODE = 200
    }

    override fun initData(questId: Int, winnerInfo: WinnerInfo) {
        view.showWinnerInfo(winnerInfo)

        handleQuestsRequest(questId)
    }

    private fun handleQuestsRequest(questId: Int) {
        // The repository call and its listener are passed together to the base presenter's
        // handleRequest.
        handleRequest(repository.getLeadersById(questId, currentOffset), handleQuestListResponse())
    }

    private fun handleQuestListResponse(): ResponseListener<DataListResponse<LeaderboardItem>> =
        object : ResponseListener<DataListResponse<LeaderboardItem>> {
            override fun onSuccess(body: DataListResponse<LeaderboardItem>) {
                // Example: a status of null or 404 both take this branch, and the toast gets
                // body.error?.message, which may be null.
                if (body.statusCode == null || body.statusCode != SUCCESSFULY_STATUS_CODE) {
                    view.showToast(body.error?.message)
                } else {
                    val questsList = body.data
                    // A null list and an empty list are both treated as an empty reply.
                    if (questsList.isNullOrEmpty()) {
                        view.showToast("EmptyResponse")
                    } else {
                        view.showLeaders(questsList)
                    }
                }
            }

            override fun onError(error: String) {
                view.showToast(error)
            }
        }
}
