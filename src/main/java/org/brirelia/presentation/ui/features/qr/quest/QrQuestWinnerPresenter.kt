/*
 * Presenter contract for the winner screen, given a quest id and winner info through initData.
 */
package org.brirelia.presentation.ui.features.qr.quest

import org.brirelia.data.entity.quest.WinnerInfo
import org.brirelia.presentation.ui.base.BasePresenter

interface QrQuestWinnerPresenter : BasePresenter<QrQuestWinnerView>{

    fun initData(questId : Int, winnerInfo : WinnerInfo)
}
