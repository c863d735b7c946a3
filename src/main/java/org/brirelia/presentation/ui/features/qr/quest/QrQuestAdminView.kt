/*
 * Screen contract the admin presenter drives: leaderboard navigation with the quest data,
 * remaining-time text, quest info, a start-quest state and a winner dialog built from WinnerInfo.
 */
package org.brirelia.presentation.ui.features.qr.quest

import org.brirelia.data.entity.quest.QuestInfo
import org.brirelia.data.entity.quest.QuestResponse
import org.brirelia.data.entity.quest.WinnerInfo
import org.brirelia.presentation.ui.base.BaseView

interface QrQuestAdminView : BaseView {

    fun openLeaderBoardScreen(questData: QuestResponse)

    fun setTimeLeft(time :String)

    fun showAdminInfo(questInfo : QuestInfo)

    fun showStartQrQuest()

    fun showDialogWinner(winnerInfo : WinnerInfo)

}
