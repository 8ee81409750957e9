/*
 * Declares the loyalty service calls for packs, gifts, gift categories, bullet comments and
 * transactions. Diamond purchases, gift bullet comments and gencash cashouts all post to one
 * transactions path, and only the body type and the expected response shape differ. The
 * transaction history is read back from that same path, filtered by purpose.
 */
package com.garderio.data.retrofit

import com.garderio.data.entity.BaseApiResponse
import com.garderio.data.entity.GiftCategoryEntity
import com.garderio.data.entity.GiftEntity
import com.garderio.data.entity.PaymentInfoEntity
import com.garderio.data.entity.ProductPackageEntity
import com.garderio.data.entity.ResultCashoutEntity
import com.garderio.data.request.CashoutGencashRequest
import com.garderio.data.request.GiftCommentSendRequest
import com.garderio.data.request.ReceiptInfo
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface LoyaltyApi {
    /**
     * packageType defaults to DIAMOND when the caller passes nothing.
     */
    @GET("/loyalty/v1.0/packs")
    suspend fun getListPack(@Query("type") packageType: PackageType = PackageType.DIAMOND):
            BaseApiResponse<List<ProductPackageEntity>>

    @GET("/loyalty/v1.0/gifts")
    suspend fun getListGiftOption(): BaseApiResponse<List<GiftEntity>>


    /**
     * Returns the raw ResponseBody, so the caller parses it and no BaseApiResponse wrapper is
     * assumed.
     */
    @POST("/loyalty/v1.0/transactions")
    suspend fun purchaseDiamond(@Body receiptInfo: ReceiptInfo)
            : ResponseBody

    @POST("/loyalty/v1.0/transactions")
    suspend fun sendGiftBulletComment(@Body giftCommentSendRequest: GiftCommentSendRequest)
                : Response<ResponseBody>


    /**
     * perPage defaults to 10. An explicit null drops the parameter, leaving the page size to the
     * server.
     */
    @GET("/loyalty/v1.0/transactions")
    suspend fun getListTransaction(
        @Query("page") page: Int,
        @Query("purpose") purposeType: PurposeType,
        @Query("perPage") perPage: Int? = 10
    ): BaseApiResponse<List<PaymentInfoEntity>>

    @GET("/loyalty/v1.0/giftCategories")
    suspend fun getListGiftCategory(): BaseApiResponse<List<GiftCategoryEntity>>

    @GET("/loyalty/v1.0/bulletComments")
    suspend fun getBulletCommentsCategory(): BaseApiResponse<List<GiftEntity>>

    /**
     * Uses the same path as the purchase and gift calls, but the result is read as a
     * BaseApiResponse of ResultCashoutEntity.
     */
    @POST("/loyalty/v1.0/transactions")
    suspend fun submitCashoutGencash(@Body cashoutGencashRequest: CashoutGencashRequest)
            : BaseApiResponse<ResultCashoutEntity>
}
