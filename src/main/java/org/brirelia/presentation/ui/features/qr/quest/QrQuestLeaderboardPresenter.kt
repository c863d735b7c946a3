/*
 * Presenter contract for the paged quest leaderboard, which starts from the QuestResponse handed
 * to initData.
 */
package org.brirelia.presentation.ui.features.qr.quest

import org.brirelia.data.entity.quest.QuestResponse
import org.brirelia.presentation.ui.base.BasePresenter

interface QrQuestLeaderboardPresenter : BasePresenter<QrQuestLeaderboardView> {

    fun initData(data: QuestResponse)

    /**
     * The default of true lives on the interface, and Kotlin does not let overriding
     * implementations redeclare it, so callers that omit the argument always get true.
     */
    fun loadData(isNeedShowProgress: Boolean = true)

    fun nextPagination()

    fun clickQrScan()

    fun clickHelp()

    fun clickTreasureMap()

    fun onSwipeRefresh()
}
