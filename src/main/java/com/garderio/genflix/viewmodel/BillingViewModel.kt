/*
 * Exposes BillingRepository's billing data to the UI, passing its SKU detail lists, package lists
 * and purchase results straight through as LiveData. dataCompletionMediatorLiveData reports
 * whether both SKU lists have arrived. The package loaders start repository connections only for a
 * logged-in user, and onCleared ends those connections when the ViewModel is discarded. Purchases
 * are handed to the repository together with the calling Activity.
 */
package com.garderio.genflix.viewmodel

import android.app.Activity
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.android.billingclient.api.SkuDetails
import com.garderio.data.entity.ProductPackageEntity
import com.garderio.data.entity.SubscriptionEntity2
import com.garderio.data.model.Result
import com.garderio.data.request.ReceiptInfo
import com.garderio.data.retrofit.PackageType
import com.garderio.genflix.iap.BillingRepository
import com.garderio.shared.manager.UserManager
import javax.inject.Inject

class BillingViewModel @Inject constructor (
    private val userManager: UserManager,
    private val repository: BillingRepository
) : BaseViewModel() {

    val subsSkuDetailsListLiveData: LiveData<List<SkuDetails>>
    val inAppSkuDetailsListLiveData: LiveData<List<SkuDetails>>
    val minipackDetailsListLiveData: LiveData<List<ProductPackageEntity>>
    val telcoDetailsListLiveData: LiveData<List<ProductPackageEntity>>
    val diamondDetailsListLiveData: LiveData<List<ProductPackageEntity>>
    /**
     * Each source is removed after its first value, so this posts at most twice, once per SKU
     * list, and later repository updates never reach it.
     */
    val dataCompletionMediatorLiveData: MediatorLiveData<Boolean> = MediatorLiveData()
    val purchaseResult: LiveData<Result<ReceiptInfo>>
    private val LOG_TAG = "BillingViewModel"

    init {
        subsSkuDetailsListLiveData = repository.subsSkuDetailsList
        inAppSkuDetailsListLiveData = repository.inAppSkuDetailsList
        minipackDetailsListLiveData = repository.minipackPackagesList
        telcoDetailsListLiveData = repository.telcoPackagesListLiveData
        diamondDetailsListLiveData = repository.diamondPackagesListLiveData

        purchaseResult = repository.purchaseResult


        //Report true once both the in-app and the subscription SKU details are loaded
        addOneshotSource(dataCompletionMediatorLiveData, inAppSkuDetailsListLiveData){
            // Both checks read current values, so arrival order decides the output: if in-app
            // details arrive while subscriptions are still null, false is posted, and when
            // subscriptions arrive next, true is posted.
            dataCompletionMediatorLiveData.postValue(inAppSkuDetailsListLiveData.value != null && subsSkuDetailsListLiveData.value != null)
        }
        addOneshotSource(dataCompletionMediatorLiveData, subsSkuDetailsListLiveData){
            dataCompletionMediatorLiveData.postValue(inAppSkuDetailsListLiveData.value != null && subsSkuDetailsListLiveData.value != null)
        }
    }

    /**
     * Pairs with the startDataSourceConnections calls made by the package loaders.
     */
    override fun onCleared() {
        super.onCleared()
        Log.d(LOG_TAG, "onCleared")
        repository.endDataSourceConnections()
    }

    fun makePurchase(activity: Activity, skuDetails: SkuDetails) {
        repository.launchBillingFlow(activity, skuDetails)
    }

    /**
     * Returns without starting any connection for a logged-out user.
     */
    fun getSubscriptionPackages() {
        if(!userManager.isLoggedIn()) return
        // Start a refresh operation and create a new connection.
        repository.startDataSourceConnections()
    }


    /**
     * packageType is set to DIAMOND before connecting, and getSubscriptionPackages never resets
     * it, so a later subscription load runs with whatever type was last assigned.
     */
    fun getDiamondPackages() {
        if(!userManager.isLoggedIn()) return
        // Start a refresh operation and create a new connection.
        repository.packageType = PackageType.DIAMOND
        repository.startDataSourceConnections()
    }


    fun getPackagePriceForSubscription(subEntity: SubscriptionEntity2) : String{
        return repository.getPackagePriceForId(subEntity.packageId)
    }

    /**
     * Returns null when the repository finds no SKU details for packageId.
     */
    fun matchSubscriptionIdForSkuDetails(packageId: Int): SkuDetails? {
        return repository.matchSubscriptionIdForSkuDetails(packageId)
    }


}
