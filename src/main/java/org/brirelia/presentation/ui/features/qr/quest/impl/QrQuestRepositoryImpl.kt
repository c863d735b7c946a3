/*
 * Serves the QR quest screens by passing each call straight to QrQuestService and returning its
 * Deferred Retrofit response unchanged, so callers await and check the result themselves. The only
 * state it keeps outside the network layer is a stored flag, read and written through
 * AppPreferences, that tracks whether the info dialog should still open automatically.
 */
package org.brirelia.presentation.ui.features.qr.quest.impl

import kotlinx.coroutines.Deferred

import org.brirelia.data.dto.BaseResponse
import org.brirelia.data.dto.DataListResponse
import org.brirelia.data.dto.DataResponse
import org.brirelia.data.entity.quest.LeaderboardItem
import org.brirelia.data.entity.quest.QuestInfo
import org.brirelia.data.entity.quest.QuestResponse
import org.brirelia.data.entity.quest.ScanQrData
import org.brirelia.data.entity.quest.Winner
import org.brirelia.data.services.QrQuestService
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.features.qr.quest.QrQuestRepository

import retrofit2.Response

class QrQuestRepositoryImpl(private val sharedPreferences: AppPreferences, private val service: QrQuestService) : QrQuestRepository {
    override fun getQuests(eventId: Int): Deferred<Response<DataListResponse<QuestInfo>>> {
        return service.getQuests(eventId)
    }

    override fun getQuestById(questId: Int): Deferred<Response<QuestResponse>> {
        return service.getQuestById(questId)
    }

    override fun getQuestByIdForAdmin(questId: Int): Deferred<Response<QuestResponse>> {
        return service.getQuestByIdForAdmin(questId)
    }

    override fun questQrScan(qr: String): Deferred<Response<ScanQrData>> {
        return service.questQrScan(qr)
    }

    override fun getLeadersById(questId: Int, currentOffset: Int): Deferred<Response<DataListResponse<LeaderboardItem>>> {
        // Leaderboard pages are always requested 15 entries at a time, starting from the caller's
        // offset.
        return service.getLeadersById(questId, currentOffset, 15)
    }

    override fun chooseWinner(questId: Int): Deferred<Response<DataResponse<Winner>>> {
        return service.chooseWinner(questId)
    }

    override fun startQuest(questId: Int): Deferred<Response<DataResponse<BaseResponse>>> {
        return service.startQuest(questId)
    }

    /**
     * Reflects the stored preference, so its value outlasts this object; the presenter reads it
     * after each quest load and sets it to false once help is shown.
     */
    override fun isNeedToShowInfoDialog(): Boolean {
        return sharedPreferences.needToShowInfoDialog
    }

    override fun changeVisibilityInfoDialog(visibility: Boolean) {
        sharedPreferences.needToShowInfoDialog = visibility
    }
}
