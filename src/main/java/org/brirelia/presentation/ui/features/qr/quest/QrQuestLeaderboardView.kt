/*
 * Screen contract for the leaderboard: progress toggles, scroll-listener, offset and end-of-list
 * hooks for paging, a list display taking a top value and a nullable user id, and treasure-map
 * navigation.
 */
package org.brirelia.presentation.ui.features.qr.quest

import org.brirelia.data.entity.quest.LeaderboardItem
import org.brirelia.presentation.ui.base.BaseView
import org.brirelia.presentation.ui.features.qr.quest.entity.QrQuestMapEntity

interface QrQuestLeaderboardView : BaseView {

    fun showProgress()

    fun hideProgress()

    fun scrollListener(isEnable : Boolean)

    fun clearOffset()

    fun endOfList()

    fun showLeaders(topValue : Int, userId : Int?, list : List<LeaderboardItem>)

    fun openTreasureMapScreen(qrQuestMapEntity: QrQuestMapEntity)
}
