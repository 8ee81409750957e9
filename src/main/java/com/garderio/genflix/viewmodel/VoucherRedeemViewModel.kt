/*
 * Redeems a voucher code against the subscription API, then refreshes the user account and signals
 * the screen through a LiveData flag.
 */
package com.garderio.genflix.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.garderio.data.entity.VoucherRedeem
import com.garderio.data.retrofit.SubscriptionApi
import com.garderio.shared.usecase.UpdateUserAccountUsecase
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class VoucherRedeemViewModel @Inject constructor(
    private val subscriptionApi: SubscriptionApi,
    @Named("DEP_NETWORK_DISPATCHER")
    private val networkDispatcher: CoroutineDispatcher,
    private val updateUserAccountUsecase: UpdateUserAccountUsecase
) : BaseViewModel() {
    //Boolean will always be true, only need to do the refresh listener.
    private val mutableVoucherRedeemResult = MutableLiveData<Boolean>()
    val voucherRedeemResult: LiveData<Boolean>
        get() = mutableVoucherRedeemResult

    fun redeemVoucher(code: String) {
        launch {
            // The API call runs on the injected network dispatcher, and the coroutine resumes only
            // after it completes.
            withContext(networkDispatcher) {
                subscriptionApi.redeemVoucher(VoucherRedeem(code))
            }
            // The account refresh runs after redemption so that it reflects the voucher, and if
            // the API call throws, both this refresh and the flag update are skipped.
            updateUserAccountUsecase.updateUserAccount()
            mutableVoucherRedeemResult.value = true
        }
    }
}
