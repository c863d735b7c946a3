/*
 * Data access for quests. The network calls return Deferred Retrofit Responses, which a caller
 * must await and check with isSuccessful before reading the nullable body. The info-dialog flag
 * pair instead works synchronously with plain values.
 */
package org.brirelia.presentation.ui.features.qr.quest

import kotlinx.coroutines.Deferred

import org.brirelia.data.dto.BaseResponse
import org.brirelia.data.dto.DataListResponse
import org.brirelia.data.dto.DataResponse
import org.brirelia.data.entity.quest.LeaderboardItem
import org.brirelia.data.entity.quest.QuestInfo
import org.brirelia.data.entity.quest.QuestResponse
import org.brirelia.data.entity.quest.ScanQrData
import org.brirelia.data.entity.quest.Winner

import retrofit2.Response

interface QrQuestRepository{

    fun getQuests(eventId : Int) : Deferred<Response<DataListResponse<QuestInfo>>>

    fun getQuestById(questId : Int) : Deferred<Response<QuestResponse>>

    /**
     * Same return type as getQuestById, so a caller cannot tell the admin variant's result apart
     * by type alone.
     */
    fun getQuestByIdForAdmin(questId : Int) : Deferred<Response<QuestResponse>>

    fun questQrScan(qr : String): Deferred<Response<ScanQrData>>

    fun getLeadersById(questId : Int, currentOffset : Int) : Deferred<Response<DataListResponse<LeaderboardItem>>>

    /**
     * isNeedToShowInfoDialog reads this flag and changeVisibilityInfoDialog sets it, with no
     * Deferred involved.
     */
    fun isNeedToShowInfoDialog() : Boolean

    fun changeVisibilityInfoDialog(visibility: Boolean)

    /**
     * startQuest and chooseWinner wrap their payload in DataResponse inside the Response, so a
     * caller unwraps two layers to reach BaseResponse or Winner.
     */
    fun startQuest(questId: Int) : Deferred<Response<DataResponse<BaseResponse>>>

    fun chooseWinner(questId: Int) : Deferred<Response<DataResponse<Winner>>>
}
