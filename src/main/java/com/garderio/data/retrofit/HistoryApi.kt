/*
 * Reads and writes a user's viewing history on the heartbeat service. It can fetch paged history,
 * history for chosen media or a series, and the continue-watching list. It can delete entries and
 * post progress updates for signed-in or guest users. The delete and update calls return the raw
 * Response, so an error status does not throw.
 */
package com.garderio.data.retrofit

import com.garderio.data.entity.BaseApiResponse
import com.garderio.data.entity.HistoryDeleteEntity
import com.garderio.data.entity.HistoryEntity
import com.garderio.data.request.HistoryUpdateEntity
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface HistoryApi {

    @GET("/heartbeat/v1.0/histories")
    suspend fun getHistories(
          @Query("page") page: Int,
          @Query("perPage") perPage: Int)
            : BaseApiResponse<List<HistoryEntity>>

    /**
     * The parameter name is repeated once per id, so two ids produce two mediaIds[] parameters.
     */
    @GET("/heartbeat/v1.0/histories/selected")
    suspend fun getSelectedHistory(
        @Query("mediaIds[]") mediaIds: List<String>
    ): BaseApiResponse<List<HistoryEntity>>

    @GET("/heartbeat/v1.0/histories/continue")
    suspend fun getContinueWatching(): BaseApiResponse<List<HistoryEntity>>

    @HTTP(method = "DELETE", path = "/heartbeat/v1.0/histories", hasBody = true)
    suspend fun deleteWatchHistory(@Body deleteBody: HistoryDeleteEntity)
        : Response<ResponseBody>

    @POST("/heartbeat/v1.1/histories")
    suspend fun updateHistory(@Body historyUpdate: HistoryUpdateEntity): Response<ResponseBody>

    /**
     * Posts the same body type as updateHistory, but to the guest path.
     */
    @POST("/heartbeat/v1.1/histories/guest")
    suspend fun updateHistoryGuest(@Body historyUpdate: HistoryUpdateEntity): Response<ResponseBody>

    @GET("/heartbeat/v1.0/histories/series/{seriesId}")
    suspend fun getSeriesHistory(@Path("seriesId") seriesId: String): BaseApiResponse<HistoryEntity>

}
