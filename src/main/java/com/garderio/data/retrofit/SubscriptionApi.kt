/*
 * Lists subscription packages, and posts either a store receipt or a voucher to the same
 * transactions path, where only the body type differs.
 */
package com.garderio.data.retrofit

import com.garderio.data.entity.BaseApiResponse
import com.garderio.data.entity.PaymentInfoEntity
import com.garderio.data.entity.ProductPackageEntity
import com.garderio.data.entity.VoucherRedeem
import com.garderio.data.request.ReceiptInfo
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface SubscriptionApi {

    @GET("/subscription/v1.1/packages")
    suspend fun getSubscriptionPackage() : BaseApiResponse<List<ProductPackageEntity>>

    @POST("/subscription/v1.0/transactions")
    suspend fun sendReceipt(@Body receiptInfo: ReceiptInfo)
        : BaseApiResponse<List<PaymentInfoEntity>>

    /**
     * With no declared return type the response body is discarded, and a non-success status still
     * throws.
     */
    @POST("/subscription/v1.0/transactions")
    suspend fun redeemVoucher(@Body voucher: VoucherRedeem)

}
