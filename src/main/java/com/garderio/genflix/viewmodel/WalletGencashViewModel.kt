/*
 * Loads cashout packages and submits Gencash bank-transfer cashouts for a logged-in user,
 * publishing each outcome through read-only LiveData backed by private mutable fields. Both
 * actions return early when no user is logged in, leaving the values observers already hold
 * untouched. A cashout runs its API call on the injected network dispatcher, then refreshes the
 * user account before setting its result.
 */
package com.garderio.genflix.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.garderio.data.entity.CashoutResponseEntity
import com.garderio.data.entity.ProductPackageEntity
import com.garderio.data.repository.LoyaltyRepository
import com.garderio.data.request.CashoutGencashRequest
import com.garderio.data.retrofit.LoyaltyApi
import com.garderio.shared.manager.UserManager
import com.garderio.shared.usecase.UpdateUserAccountUsecase
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class WalletGencashViewModel @Inject constructor(
    private val loyaltyRepository: LoyaltyRepository,
    private val userManager: UserManager,
    private val loyaltyApi: LoyaltyApi,
    private val gson: Gson,
    @Named("DEP_NETWORK_DISPATCHER") private val ioDispatcher: CoroutineDispatcher,
    private val updateUserAccountUsecase: UpdateUserAccountUsecase
) : BaseViewModel() {

    /**
     * Set only by a submitted cashout, after both the API call and the account update have
     * returned.
     */
    private val cashoutResult = MutableLiveData<CashoutResponseEntity>()

    private val cashoutPack = MutableLiveData<List<ProductPackageEntity>>()

    fun getCashoutResult(): LiveData<CashoutResponseEntity> {
        return cashoutResult
    }

    fun getCashoutPack(): LiveData<List<ProductPackageEntity>> {
        return cashoutPack
    }

    /**
     * Each call replaces the whole package list with the data field of the repository response.
     */
    fun getListCashoutPack() {
        if (!userManager.isLoggedIn) return
        launch {
            cashoutPack.value = loyaltyRepository.getCashoutPack()
                .data
        }
    }

    fun submitCashoutGencashTransfer(gencash: Int, receiverName: String, receiverAccount: String, bank: String) {
        if (!userManager.isLoggedIn) return
        val request =
            CashoutGencashRequest()
        // The payable type is always transfer for this method.
        request.payableType = CashoutGencashRequest.CashoutType.transfer.type
        request.gencash = gencash
        request.receiverName = receiverName
        request.receiverAccount = receiverAccount
        request.bank = bank
        launch {
            // withContext suspends until the call finishes, so the LiveData writes below run back
            // in the context that launch uses.
            val result = withContext(ioDispatcher) {
                loyaltyApi.submitCashoutGencash(request).data
            }
            // Refresh the account (balance) before publishing the cashout result
            updateUserAccountUsecase.updateUserAccount()
            cashoutResult.value = result!!.results
        }
    }
}
