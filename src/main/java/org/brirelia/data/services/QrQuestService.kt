/*
 * Retrofit interface for the QR quest feature: listing an event's quests, reading quest details
 * for users or admins, paging the leaderboard, submitting a scanned QR code, starting a quest and
 * choosing a winner. Each call returns a Deferred Response, so callers await it and check the HTTP
 * status before reading the body.
 */
package org.brirelia.data.services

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
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface QrQuestService {
    /**
     * These absolute URLs replace the Retrofit base URL for every endpoint in this interface.
     */
    @GET("https://backend.example/api/events/{eventId}/quest-data")
    fun getQuests(
        @Path("eventId") eventId: Int
    ): Deferred<Response<DataListResponse<QuestInfo>>>

    @GET("https://backend.example/api/quest/{questId}/quest-info")
    fun getQuestById(
        @Path("questId") questId: Int
    ): Deferred<Response<QuestResponse>>

    @GET("https://backend.example/api/quest/{questId}/admin-info")
    fun getQuestByIdForAdmin(
        @Path("questId") questId: Int
    ): Deferred<Response<QuestResponse>>

    /**
     * The offset and limit parameters page through the leaderboard; for example, an offset of 20
     * with a limit of 10 asks for the third page of ten.
     */
    @GET("https://backend.example/api/quest/{questId}/leaderboard")
    fun getLeadersById(
        @Path("questId") questId: Int,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Deferred<Response<DataListResponse<LeaderboardItem>>>

    @FormUrlEncoded
    @POST("https://backend.example/api/events/quest/scan-qr")
    fun questQrScan(
        @Field("qr") qr: String
    ): Deferred<Response<ScanQrData>>

    /**
     * No body is sent, so the quest id in the path is the only input.
     */
    @POST("https://backend.example/api/quest/{questId}/start")
    fun startQuest(
        @Path("questId") questId: Int
    ): Deferred<Response<DataResponse<BaseResponse>>>

    @POST("https://backend.example/api/quest/{questId}/choose-winner")
    fun chooseWinner(
        @Path("questId") questId: Int
    ): Deferred<Response<DataResponse<Winner>>>
}
