/*
 * Presenter contract for the quest admin screen: initData takes the quest id and its response, and
 * the click handlers cover the leaderboard, starting the quest and choosing a winner.
 */
package org.brirelia.presentation.ui.features.qr.quest

import org.brirelia.data.entity.quest.QuestResponse
import org.brirelia.presentation.ui.base.BasePresenter

interface QrQuestAdminPresenter : BasePresenter<QrQuestAdminView>{

    fun initData(questId: Int, questData: QuestResponse)

    fun clickLeaderBoard()

    fun clickStartQuest()

    fun clickChooseWinner()
}
