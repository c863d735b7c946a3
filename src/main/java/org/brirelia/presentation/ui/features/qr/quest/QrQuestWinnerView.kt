/*
 * Screen contract for the winner screen: it shows the winner's details and a list of leaderboard
 * entries.
 */
package org.brirelia.presentation.ui.features.qr.quest

import org.brirelia.data.entity.quest.LeaderboardItem
import org.brirelia.data.entity.quest.WinnerInfo
import org.brirelia.presentation.ui.base.BaseView

interface QrQuestWinnerView : BaseView{

    fun showWinnerInfo(winnerInfo : WinnerInfo)

    fun showLeaders(leaderBoardItems : List<LeaderboardItem>)
}
