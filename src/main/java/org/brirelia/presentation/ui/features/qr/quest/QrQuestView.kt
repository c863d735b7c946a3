/*
 * Screen contract for the main quest screen. It shows the quest, its items and the user's points,
 * opens the scan, map, leaderboard, admin and winner screens, and shows help and scan-result
 * dialogs. Several navigation methods carry exactly the arguments the target screen's presenter
 * takes in its initData.
 */
package org.brirelia.presentation.ui.features.qr.quest

import org.brirelia.data.entity.quest.PointsInfo
import org.brirelia.data.entity.quest.QuestInfo
import org.brirelia.data.entity.quest.QuestItem
import org.brirelia.data.entity.quest.QuestResponse
import org.brirelia.data.entity.quest.WinnerInfo
import org.brirelia.presentation.ui.base.BaseView
import org.brirelia.presentation.ui.features.qr.quest.entity.QrQuestMapEntity

interface QrQuestView : BaseView{

    fun showQuestInfo(questInfo : QuestInfo)

    fun showQuestItems(questItems : List<QuestItem>)

    fun showUserInfo(pointsInfo : PointsInfo)

    fun openQrScanScreen()

    fun showDialogHelp(title : String, description : String)

    fun showDialogScanSuccessfully(sortNumber : Int, scanPoints : Int)

    /**
     * QrQuestMapEntity is Parcelable, so it can be passed to another screen inside an Intent or
     * Bundle.
     */
    fun openTreasureMapScreen(qrQuestMapEntity : QrQuestMapEntity)

    fun openLeaderBoardScreen(questData : QuestResponse)

    /**
     * The id and data pair matches QrQuestAdminPresenter.initData.
     */
    fun openAdminScreen(questId: Int, questData : QuestResponse)

    fun changeItemsVisibilityOptionMenu(isAdmin : Boolean)

    fun setTimeLeft(time : String)

    /**
     * These arguments match QrQuestWinnerPresenter.initData.
     */
    fun showWinnerInfoScreen(questId: Int, winnerInfo: WinnerInfo)
}
