/*
 * Fetches loyalty data through the injected API. The transaction list call runs on the named
 * network dispatcher and turns any thrown Exception into an error result instead of throwing. The
 * package and bullet category calls return the raw API response on the caller's context and let
 * exceptions reach the caller.
 */
package com.garderio.data.repository

import com.garderio.data.entity.BaseApiResponse
import com.garderio.data.entity.GiftEntity
import com.garderio.data.entity.PaymentInfoEntity
import com.garderio.data.entity.ProductPackageEntity
import com.garderio.data.model.Result
import com.garderio.data.retrofit.LoyaltyApi
import com.garderio.data.retrofit.PackageType
import com.garderio.data.retrofit.PurposeType
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

@Singleton
class LoyaltyRepository
@Inject
constructor(
    private val loyaltyApi: LoyaltyApi,
    @Named("DEP_NETWORK_DISPATCHER") private val networkDispatcher: CoroutineDispatcher
) {

    suspend fun getListTransaction(
        transactionType: PurposeType,
        page: Int,
        perPage: Int
    ): Result<Pair<List<PaymentInfoEntity>, Int>> =
        withContext(networkDispatcher) {
            try {
                val data = loyaltyApi.getListTransaction(page, transactionType, perPage)
                // Null entries are dropped, and the page echoed back is the requested one, not a
                // value read from the response. For example, page 2 with an empty list makes
                // isEmptyResult() false.
                Result.Success(
                    Pair(
                        data.data.filterNotNull(),
                        page,
                    )
                )
            } catch (exception: Exception) {
                // The error carries no data, so availableData on it is null.
                Result.Error(exception)
            }
        }

    suspend fun getCashoutPack(): BaseApiResponse<List<ProductPackageEntity>> =
        loyaltyApi.getListPack(PackageType.GENCASH)

    suspend fun getBulletMessageCategory(): BaseApiResponse<List<GiftEntity>> =
        loyaltyApi.getBulletCommentsCategory()

}
