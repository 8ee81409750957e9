/*
 * Declares the Retrofit endpoints for sessions, sign-up, profiles, follow relations, passwords,
 * sharing and media access. Every method is a suspend function. Methods that return a decoded
 * entity throw an HttpException on a non-2xx status. Methods that return Response give the caller
 * the status and raw body instead. Paths that start with a slash resolve against the host root,
 * and the others resolve against the base URL's path.
 */
package com.garderio.data.retrofit

import com.garderio.data.BuildConfig
import com.google.gson.JsonObject
import com.garderio.data.entity.BaseApiResponse
import com.garderio.data.entity.CSWhatsapp
import com.garderio.data.entity.LoginResponseEntity
import com.garderio.data.entity.ProfileEntity
import com.garderio.data.entity.PublicProfileEntity
import com.garderio.data.entity.ShareEntity
import com.garderio.data.entity.UserEntity
import com.garderio.data.entity.VideoAccessEntity
import com.garderio.data.request.BaseLoginRequest
import com.garderio.data.request.ForgotPasswordRequest
import com.garderio.data.request.GenflixSmartfrenRequest
import com.garderio.data.request.IndihomeRequest
import com.garderio.data.request.MobileLoginRequest
import com.garderio.data.request.OtpRequest
import com.garderio.data.request.RelationRequest
import com.garderio.data.request.SignUpRequest
import com.garderio.data.request.SocialLoginRequest
import com.garderio.data.request.UsernameLoginRequest
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface UserApi {

    //LOGIN
    @POST("/user/v1.1/sessions")
    suspend fun login(
        @Body request: UsernameLoginRequest
    ): BaseApiResponse<LoginResponseEntity>

    /**
     * The raw Response is returned, so an error status reaches the caller as data rather than as
     * an exception.
     */
    @POST("/user/v1.0/sessions/otp")
    suspend fun getOtpCode(
        @Body otpRequest: OtpRequest
    ): Response<ResponseBody>

    /**
     * This shares its path with the other login overloads; Kotlin chooses the overload by the
     * request type, and only the JSON body differs.
     */
    @POST("/user/v1.1/sessions")
    suspend fun login(
        @Body request: MobileLoginRequest
    ): BaseApiResponse<LoginResponseEntity>

    @POST("/user/v1.1/sessions")
    suspend fun login(
        @Body request: SocialLoginRequest
    ): BaseApiResponse<LoginResponseEntity>

    @POST("/user/v1.1/sessions/norderia")
    suspend fun loginIndihome(
        @Body request: IndihomeRequest
    ): BaseApiResponse<LoginResponseEntity>

    @POST
    suspend fun loginTelco(
        @Body request: BaseLoginRequest,
        @Url url: String = BuildConfig.BASE_URL + "user/v1.0/sessions/hutch"
    ): BaseApiResponse<LoginResponseEntity>

    /**
     * The caller supplies the full URL, and each argument is appended as a query parameter, with
     * opcoId sent as its decimal text.
     */
    @GET
    suspend fun loginSmartfren(
        @Url url: String,
        @Query("productID") productID: String,
        @Query("CpId") cpId: String,
        @Query("CpPwd") cpPassword: String,
        @Query("CpName") cpName: String,
        @Query("pName") pName: String,
        @Query("transID") transID: String,
        @Query("opcoId") opcoId: Int
    ): Response<ResponseBody>

    /**
     * The pname argument is sent under the MSISDN query name, and productId is spelled with a
     * lower-case d, unlike the call above.
     */
    @GET("/user/v1.0/smartfren/msisdn")
    suspend fun mockSmartfrenStaging(
        @Query("transID") transID: String,
        @Query("MSISDN") pname: String,
        @Query("productId") productId: String,
        @Query("opcoId") opcoId: Int
    ): Response<ResponseBody>

    @POST("/user/v1.0/sessions/smartfren")
    suspend fun smartfrenSession(
        @Body genflixSmartfrenRequest: GenflixSmartfrenRequest
    ): BaseApiResponse<LoginResponseEntity>

    //logout
    @DELETE("/user/v1.0/sessions")
    suspend fun logout(): Response<ResponseBody>

    //SIGN UP
    @POST("/user/v1.0/accounts")
    suspend fun register(@Body request: SignUpRequest): Response<ResponseBody>

    @POST
    suspend fun dynamicShare(
        @Body body: Map<String, @JvmSuppressWildcards Any>,
        @Url url: String = BuildConfig.BASE_URL + "v1/shortLinks?key=YOUR_API_KEY"
    ): Response<ShareEntity>

    /**
     * Each map entry becomes a part named by its key. A null avatar adds no part, so text fields
     * can change without sending an image.
     */
    @PUT("/user/v1.1/profile/{id}")
    @Multipart
    suspend fun updateProfile(
        @Path("id") userId: String, //userId
        @PartMap bodyText: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part avatar: MultipartBody.Part?
    ): Response<ResponseBody>

    @DELETE("/user/v1.0/relation/{id}")
    suspend fun unfollow(@Path("id") id: String?): Response<ResponseBody>

    @POST("/user/v1.0/relations")
    suspend fun follow(
        @Body request: RelationRequest?
    ): BaseApiResponse<ProfileEntity>

    @POST("/user/v1.0/passwords")
    suspend fun updatePassword(@Body body: Map<String, String>): Response<ResponseBody>

    @POST("/user/v1.0/passwords/forget")
    suspend fun forgotPassword(@Body request: ForgotPasswordRequest): Response<ResponseBody>

    @GET("/user/v1.1/accounts")
    suspend fun getUserAccount(): BaseApiResponse<UserEntity>

    /**
     * The fixed type=followers stays in the query, and perPage and page are appended; the defaults
     * ask for the first 25 entries as an untyped JSON tree.
     */
    @GET("/user/v1.0/relations?type=followers")
    suspend fun getFollowerList(
        @Query("perPage") perPage: Int = 25,
        @Query("page") page: Int = 1
    ): Response<JsonObject>

    @GET("/user/v1.0/relations?type=following")
    suspend fun getFollowingList(
        @Query("perPage") perPage: Int = 25,
        @Query("page") page: Int = 1
    ): Response<JsonObject>

    /**
     * A null viewerId is left out of the query string rather than sent empty.
     */
    @GET("/user/v1.1/profile/{id}/public")
    suspend fun getPublicProfile(
        @Path("id") id: String,
        @Query("viewerId") viewerId: String? = null
    ): BaseApiResponse<PublicProfileEntity>

    /**
     * Passing null for page or perPage leaves that parameter out of the query.
     */
    @GET("/user/v1.1/profile/{id}/relations")
    suspend fun getRelationList(
        @Path("id") id: String,
        @Query("page") page: Int? = 1,
        @Query("perPage") perPage: Int? = 25,
        @Query("type") type: String = "followers"
    ): BaseApiResponse<List<ProfileEntity>>

    /**
     * With no leading slash, this path is resolved under the base URL's path, unlike the /user
     * routes.
     */
    @GET("catalog/v1.1/video/{id}/access?platform=android")
    suspend fun getSingleVideoAccess(@Path("id") videoId: String): BaseApiResponse<VideoAccessEntity>

    @GET("catalog/v1.1/liveChannel/{id}/access")
    suspend fun getLiveChannelAccess(@Path("id") movieId: String): BaseApiResponse<VideoAccessEntity>

    @GET("screen/v1.0/setting/csWhatsapp")
    suspend fun getForgetPasswordWhatsapp(): BaseApiResponse<CSWhatsapp>

}
