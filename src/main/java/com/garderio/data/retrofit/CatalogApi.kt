/*
 * Declares the catalog service calls for page listings, playlists, videos, search, genre tags,
 * live channels and live shows. Most calls return a BaseApiResponse, so Retrofit throws on a
 * non-success status. The heartbeat, start-broadcasting and stop calls return the raw Response
 * instead, and their callers must check the status code themselves. Show creation and show update
 * are multipart requests, while the other show calls address a show by the id in the path.
 */
package com.garderio.data.retrofit

import com.garderio.data.entity.BaseApiResponse
import com.garderio.data.entity.CategoryLiveShowEntity
import com.garderio.data.entity.CommentResponseEntity
import com.garderio.data.entity.LiveShowEntity
import com.garderio.data.entity.MediaEntity
import com.garderio.data.entity.ProfileEntity
import com.garderio.data.entity.PublicProfileEntity
import com.garderio.data.entity.RTMPShowEntity
import com.garderio.data.entity.ShowEntity
import com.garderio.data.entity.TagsEntity
import com.garderio.data.entity.VideoAccessEntity
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query

interface CatalogApi {

    /**
     * A path without a leading slash is appended to the base URL path. A path that starts with a
     * slash is resolved from the host root instead.
     */
    @GET("catalog/v1.1/pages")
    suspend fun getPageListing() : BaseApiResponse<List<MediaEntity>>

    /**
     * A null profileId is left out of the query, because Retrofit omits null query values.
     */
    @GET("/catalog/v1.1/playlists/getByProfileId")
    suspend fun getLiveshowVodByProfile(
        @Query("profileId") profileId : String? = null,
        @Query("page") page: Int,
        @Query("perPage") perPage: Int
    ) : BaseApiResponse<List<MediaEntity>>

    @GET("catalog/v1.1/playlist/{id}/items")
    suspend fun getPlaylistItems(
        @Path("id") playlistId: String?,
        @Query("page") page: Int,
        @Query("perPage") perPage: Int
    ): BaseApiResponse<List<MediaEntity>>

    @GET("/catalog/v1.1/packageGroup/{id}/items")
    suspend fun getMinipackageDetails(
        @Path("id") packageId: String?,
        @Query("page") page: Int,
        @Query("perPage") perPage: Int) : BaseApiResponse<List<MediaEntity>>

    @GET("catalog/v1.0/video/{id}")
    suspend fun getSingleVideo(@Path("id") movieId: String): BaseApiResponse<MediaEntity>

    /**
     * The fixed platform=android query goes with every call, and the id still fills the path
     * placeholder.
     */
    @GET("/catalog/v1.1/video/{id}/publicAccess?platform=android")
    suspend fun getSinglePublicVideoAccess(@Path("id") videoId: String): BaseApiResponse<VideoAccessEntity>

    /**
     * When page is left at its null default, no page parameter is sent.
     */
    @GET("catalog/v1.1/playlist/{id}")
    suspend fun getSinglePlaylist(
        @Path("id") playlistId: String,
        @Query("page") page: Int? = null
    ): BaseApiResponse<MediaEntity>

    /**
     * A null term, type or genres value is dropped from the query, so a search can filter by any
     * subset of them.
     */
    @GET("catalog/v1.0/searches")
    suspend fun searchMedia(
        @Query("search") term: String?,
        @Query("page") page: Int,
        @Query("type") mediaType: String?,
        @Query("genres") genres: String?,
        @Query("perPage") perPage: Int): BaseApiResponse<List<MediaEntity>>

    @GET("catalog/v1.0/showCategories")
    suspend fun getLiveshowCategories(
        @Query("page") page: Int,
        @Query("perPage") perPage: Int): BaseApiResponse<List<CategoryLiveShowEntity>>

    /**
     * categoryId and status default to null, and are then omitted from the request.
     */
    @GET("catalog/v1.0/liveShows")
    suspend fun getShowList(
        @Query("page") page: Int,
        @Query("perPage") perPage: Int,
        @Query("categoryId") categoryId: String? = null,
        @Query("status") status: String? = null
    ): BaseApiResponse<List<ShowEntity>>

    /**
     * Each map entry becomes a form part named by its key. JvmSuppressWildcards keeps the value
     * type exact, because Retrofit rejects wildcard parameter types. A null thumbnail adds no
     * part.
     */
    @Multipart
    @POST("catalog/v1.0/shows")
    suspend fun getLiveshow(@PartMap bodyText: Map<String, @JvmSuppressWildcards RequestBody>,
                            @Part thumbnail: MultipartBody.Part?): BaseApiResponse<LiveShowEntity>

    /**
     * Returns the raw Response, so a failing status does not throw and the caller has to inspect
     * it.
     */
    @POST("catalog/v1.0/show/{id}/heartbeat")
    suspend fun liveShowHeartbeat(@Path("id") liveShowId: String): Response<ResponseBody>

    @GET("catalog/v1.0/liveShow/{id}")
    suspend fun findOneLiveShow(@Path("id") liveShowId: String,
                                @Query("viewerId") viewerId: String? = null,
                                ): BaseApiResponse<ShowEntity>

    @POST("/catalog/v1.0/show/{id}/startBroadcasting")
    suspend fun startLiveGameStream(@Path("id") showId: String): Response<ResponseBody>

    @POST("catalog/v1.0/show/{id}/stop")
    suspend fun stopLiveShow(@Path("id") liveShowId: String): Response<ResponseBody>

    /**
     * Uses the same multipart shape as show creation, with the show id in the path. A null
     * thumbnail leaves the image part out.
     */
    @Multipart
    @PUT("/catalog/v1.0/show/{id}")
    suspend fun updateLiveGameStreamInfo (
        @Path("id") showId: String,
        @PartMap bodyText: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part thumbnail: MultipartBody.Part?
    ): BaseApiResponse<LiveShowEntity>

    @GET("catalog/v1.1/tags/distinct?type=genre")
    suspend fun getAvailableGenreTags(): BaseApiResponse<TagsEntity>

    // Live Tv Support --> cast it as video list

    @GET("/catalog/v1.0/shows/getLiveGame")
    suspend fun getLiveGameData(): BaseApiResponse<ShowEntity>

    /**
     * A null interactive flag sends no filter at all, rather than sending false.
     */
    @GET("catalog/v1.1/liveChannels")
    suspend fun getChannels(
        @Query("perPage") perPage: Int,
        @Query("page") page: Int,
        @Query("interactive") interactive: Boolean?
    ): BaseApiResponse<List<MediaEntity>>

    @GET("catalog/v1.1/liveChannel/{id}")
    suspend fun getChannelDetail(@Path("id") movieId: String): BaseApiResponse<MediaEntity>

    @GET("/catalog/v1.1/liveChannel/{channelId}/comments")
    suspend fun getCommentInteractive(
        @Path("channelId") channelId: String
    ): BaseApiResponse<List<CommentResponseEntity>>

    /**
     * limit=3 is fixed in the relative URL and cannot be changed per call.
     */
    @GET("/catalog/v1.0/liveShow/{channelId}/comments?limit=3")
    suspend fun getLatestShowComment(
        @Path("channelId") channelId: String
    ): BaseApiResponse<List<CommentResponseEntity>>

    @GET("/catalog/v1.0/shows/getRtmp")
    suspend fun getRtmp(): BaseApiResponse<RTMPShowEntity>

    /**
     * Returns the same RTMPShowEntity shape as getRtmp.
     */
    @POST("/catalog/v1.0/shows/resetRtmp")
    suspend fun resetRtmp(): BaseApiResponse<RTMPShowEntity>


    @GET("/catalog/v1.0/liveShow/{liveShowId}/liveViewers")
    suspend fun getLiveViewers(
        @Path("liveShowId") liveShowId: String,
        @Query("page") page: Int,
        @Query("perPage") perPage: Int
    ) : BaseApiResponse<List<ProfileEntity>>

    /**
     * viewerId defaults to null, and the query parameter is then omitted.
     */
    @GET("/catalog/v1.0/liveShows/topStreamers")
    suspend fun getTopStreamer(
        @Query("viewerId") viewerId: String? = null
    ): BaseApiResponse<List<PublicProfileEntity>>

}
