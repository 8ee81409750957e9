/*
 * Connects to Google Play Billing, loads the app's sellable packages from the backend, matches
 * them to Play SKU details, and turns completed Play purchases into server-side entitlements. Once
 * the billing client reports a successful setup, the package list is fetched. It comes from
 * loyalty diamonds or from subscriptions, depending on packageType, and is split into minipack,
 * telco and diamond lists. It is also used to request in-app and subscription SKU details, which
 * the UI receives through LiveData. Purchases, whether from an owned-purchase query or from a
 * billing flow, are signature-checked and then consumed or acknowledged according to their
 * gateway-id prefix; each success is reported to the backend, with progress exposed as
 * purchaseResult. startDataSourceConnections must run before any method that touches the billing
 * client.
 */
package com.garderio.genflix.iap

import android.app.Activity
import android.app.Application
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.kotlin.trivialdrive.billingrepo.Security
import com.garderio.data.entity.ProductPackageEntity
import com.garderio.data.model.Result
import com.garderio.data.request.Receipt
import com.garderio.data.request.ReceiptInfo
import com.garderio.data.retrofit.LoyaltyApi
import com.garderio.data.retrofit.PackageType
import com.garderio.data.retrofit.SubscriptionApi
import com.garderio.shared.usecase.UpdateUserAccountUsecase
import java.util.function.Predicate
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Acts as both the purchase listener and the connection listener of the billing client it builds,
 * so Play callbacks land in onPurchasesUpdated, onBillingSetupFinished and
 * onBillingServiceDisconnected below.
 */
class BillingRepository @Inject constructor(
    private val application: Application,
    internal val subscriptionApi: SubscriptionApi,
    internal val loyaltyApi: LoyaltyApi,
    @Named("DEP_NETWORK_DISPATCHER") private val networkDispatcher: CoroutineDispatcher,
    internal val updateUserAccountUsecase: UpdateUserAccountUsecase
) : PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Created fresh by each startDataSourceConnections call. Any use before that throws because
     * the property is lateinit, which is why endDataSourceConnections checks isInitialized first.
     */
    private lateinit var playStoreBillingClient : BillingClient

    companion object {
        private const val LOG_TAG = "BillingRepository"
        /**
         * Prefixes of a package's Play gateway id that decide which SKU type it belongs to.
         * INAPP_SCHEME also keys the in-app LiveData and marks purchases to be consumed.
         */
        private var SUBS_SCHEME = "subscription"
        private var INAPP_SCHEME = "inapp"
    }

    /**
     * Read by defaultPopulateAllPackagesFromRepository: DIAMOND loads the loyalty pack list, and
     * any other value, including null, loads subscription packages.
     */
    var packageType: PackageType? = null

    /**
     * Latest backend package list. Every read and the replace in
     * defaultPopulateAllPackagesFromRepository lock on this list itself, since the loader runs on
     * the network dispatcher while lookups may come from other threads.
     */
    private var allPackagesListForReference = mutableListOf<ProductPackageEntity>()

    /**
     * Filled from querySkuDetailsAsync callbacks via postValue, so a read right after the query
     * may still see the previous list or null.
     */
    private val _subsSkuDetailsList = MutableLiveData<List<SkuDetails>>()
    val subsSkuDetailsList: LiveData<List<SkuDetails>>
        get() = _subsSkuDetailsList

    private val _inAppSkuDetailsList = MutableLiveData<List<SkuDetails>>()
    val inAppSkuDetailsList: LiveData<List<SkuDetails>>
        get() = _inAppSkuDetailsList

    /**
     * The minipack, telco and diamond lists are posted together by getSkuDetailsFromPackages, each
     * as a filtered copy of the package list.
     */
    private val _minipackPackagesList = MutableLiveData<List<ProductPackageEntity>>()
    val minipackPackagesList: LiveData<List<ProductPackageEntity>>
        get() = _minipackPackagesList

    private val _telcoPackagesListLiveData = MutableLiveData<List<ProductPackageEntity>>()
    val telcoPackagesListLiveData: LiveData<List<ProductPackageEntity>>
        get() = _telcoPackagesListLiveData

    private val _diamondPackagesListLiveData = MutableLiveData<List<ProductPackageEntity>>()
    val diamondPackagesListLiveData: LiveData<List<ProductPackageEntity>>
        get() = _diamondPackagesListLiveData

    /**
     * Finds the Play SKU details for a backend package id. Matching packages yield gateway ids per
     * scheme. A result is returned only when exactly one scheme matched, and it is then looked up
     * in the cached details of that type. E.g. id 12 with gateway id inapp.x gives in-app matches
     * [inapp.x] and no subscription matches, so the in-app details whose sku is inapp.x are
     * returned. The result is null when both or neither scheme matched, or when the details have
     * not arrived yet.
     */
    fun matchSubscriptionIdForSkuDetails(requestedId : Int) : SkuDetails? {

        var packagesMatchingRequestedId = ArrayList<ProductPackageEntity>()
        synchronized(allPackagesListForReference) {
            allPackagesListForReference.forEach {
                // Ids are compared as strings because the entity holds them as strings.
                if(it.id == requestedId.toString()) {
                    packagesMatchingRequestedId.add(it)
                }
            }
        }

        val inAppSkusMatching =
            getProductIdList(
                INAPP_SCHEME,
                packagesMatchingRequestedId
            )
        val subsSkusMatching =
            getProductIdList(
                SUBS_SCHEME,
                packagesMatchingRequestedId
            )

        var inAppSkuMatched = "" // there should be only one match
        var subsSkuMatched = ""

        var skuDetailsMatched : SkuDetails?=null

        if(inAppSkusMatching.isNotEmpty() && subsSkusMatching.isEmpty()) {
            inAppSkuMatched = inAppSkusMatching.first()

            // forEach keeps the last equal sku, so duplicates in the cached list resolve to the
            // later entry.
            _inAppSkuDetailsList.value?.forEach {
                if (inAppSkuMatched == it.sku) {
                    skuDetailsMatched = it
                }
            }
        } else if(inAppSkusMatching.isEmpty() && subsSkusMatching.isNotEmpty()) {
            subsSkuMatched = subsSkusMatching.first()

            _subsSkuDetailsList.value?.forEach {
                if (subsSkuMatched == it.sku) {
                    skuDetailsMatched = it
                }
            }
        }

        return skuDetailsMatched
    }

    /**
     * Returns the currency and price of the first package with this id, joined by a space; e.g.
     * currency IDR and price 50000 give "IDR 50000". The string "-1" means no package matched,
     * which includes the case where the list is still empty.
     */
    fun getPackagePriceForId(requestedId: Int): String {
        val result = "-1"

        synchronized(allPackagesListForReference) {
            allPackagesListForReference.forEach {
                if(it.id == requestedId.toString()) {
                    // This non-local return leaves the function from inside the lock, and
                    // synchronized releases the monitor on the way out.
                    return String.format("%s %s", it.currency, it.price)
                }
            }
        }

        return result
    }

    private val _purchaseResult = MutableLiveData<Result<ReceiptInfo>>()
    val purchaseResult: LiveData<Result<ReceiptInfo>>
        get() = _purchaseResult

    /**
     * Routes SKU details callbacks to the right LiveData by the skuType string passed to
     * querySkuDetailsAsync. A type missing from this map posts nothing.
     */
    private val skuDetailsLiveDataMap = mapOf(INAPP_SCHEME to _inAppSkuDetailsList, BillingClient.SkuType.SUBS to _subsSkuDetailsList)

    /**
     * SupervisorJob keeps one failed network coroutine from cancelling the others launched on this
     * scope.
     */
    internal val networkCoroutineScope = CoroutineScope(SupervisorJob() + networkDispatcher)

    /**
     * Publishes the derived package lists, then asks Play for the details of the in-app and
     * subscription gateway ids and for already owned purchases. It needs a connected client, which
     * onBillingSetupFinished ensures by calling it only after setup succeeds.
     */
    fun getSkuDetailsFromPackages(packagesList: MutableList<ProductPackageEntity>) {
        val inAppSkus = getProductIdList(
            INAPP_SCHEME,
            packagesList
        )
        val subsSkus = getProductIdList(
            SUBS_SCHEME,
            packagesList
        )
        Timber.d("starting packages\n$inAppSkus\n$subsSkus")

        _minipackPackagesList.postValue(getMinipacksList(packagesList))
        _telcoPackagesListLiveData.postValue(getTelcoProductList(packagesList))
        _diamondPackagesListLiveData.postValue(getDiamondPackagesList(packagesList))

        querySkuDetailsAsync( INAPP_SCHEME, inAppSkus)
        querySkuDetailsAsync(
            BillingClient.SkuType.SUBS,
            subsSkus
        )
        queryPurchasesAsync()
    }

    /**
     * Replaces the cached package list with a fresh backend fetch. Diamond packs are sorted
     * ascending by amount, while subscription packages keep server order. An exception from either
     * API propagates to the caller before the lock is taken, so the previous list stays in place.
     */
    internal suspend fun defaultPopulateAllPackagesFromRepository() {

        val response =
            if (packageType == PackageType.DIAMOND) {
                val temp = loyaltyApi.getListPack(PackageType.DIAMOND).data
                temp.sortedBy {
                    it.amount
                }
            } else {
                subscriptionApi.getSubscriptionPackage().data
            }

        synchronized(allPackagesListForReference) {
            // Clear and addAll happen under one lock so readers never see a half-replaced list.
            allPackagesListForReference.clear()
            allPackagesListForReference.addAll(response)
        }
    }

    fun startDataSourceConnections() {
        Log.d(LOG_TAG, "startDataSourceConnections")
        instantiateAndConnectToPlayBillingService()
    }

    /**
     * Returns without effect when no client has been built yet.
     */
    fun endDataSourceConnections() {
        if(!::playStoreBillingClient.isInitialized) {
            return
        }

        playStoreBillingClient.endConnection()
        Log.d(LOG_TAG, "startDataSourceConnections")
    }

    /**
     * Builds a new client with pending purchases enabled and this object as purchase listener,
     * then starts connecting; the result arrives in onBillingSetupFinished.
     */
    private fun instantiateAndConnectToPlayBillingService() {
        playStoreBillingClient = BillingClient.newBuilder(application.applicationContext)
            .enablePendingPurchases()
            .setListener(this)
            .build()
        connectToPlayBillingService()
    }

    /**
     * Starts a connection only when the client is not ready. Returns true if a connection was
     * started and false if the client was already connected.
     */
    private fun connectToPlayBillingService(): Boolean {
        Log.d(LOG_TAG, "connectToPlayBillingService")
        if (!playStoreBillingClient.isReady) {
            playStoreBillingClient.startConnection(this)
            return true
        }
        return false
    }

    /**
     * On OK, loads packages and then queries SKU details on the network scope, in that order,
     * since getSkuDetailsFromPackages reads the list the loader just filled. Other codes,
     * including BILLING_UNAVAILABLE, are only logged and nothing is loaded.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                Timber.d("onBillingSetupFinished successfully")
                networkCoroutineScope.launch {
                    defaultPopulateAllPackagesFromRepository()
                    getSkuDetailsFromPackages(allPackagesListForReference)
                }
            }
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                Timber.d(billingResult.debugMessage)
            }
            else -> {
                Timber.d(billingResult.debugMessage)
            }
        }
    }

    /**
     * Returns the gateway ids that start with scheme. The filter drops packages whose gateway id
     * has another prefix; packages without Play payment data survive it but contribute no id. E.g.
     * with scheme inapp, ids inapp.a and subscription.b give [inapp.a].
     */
    private fun getProductIdList(scheme: String, productPackages: MutableList<ProductPackageEntity>) : List<String> {
        val toReturnProductIdList = mutableListOf<String>()
        // Works on a copy because filter removes in place, and the caller's list, often the shared
        // reference list, must stay intact.
        val immutableProductPackageList = ArrayList<ProductPackageEntity>()
        immutableProductPackageList.addAll(productPackages)
        filter(immutableProductPackageList, Predicate<ProductPackageEntity> {
            val play = it.payments?.play
            play != null && !play.gatewayId.startsWith(scheme)
        })
        immutableProductPackageList.forEach {
            it.payments?.play?.gatewayId?.let { gatewayId -> toReturnProductIdList.add(gatewayId) }
        }

        return toReturnProductIdList
    }

    /**
     * Keeps only packages whose parseTelcoSMSMethods result is non-empty.
     */
    private fun getTelcoProductList(productPackages: MutableList<ProductPackageEntity>) : MutableList<ProductPackageEntity>{
        val immutableProductPackageList = ArrayList<ProductPackageEntity>()
        immutableProductPackageList.addAll(productPackages)
        filter(immutableProductPackageList, Predicate<ProductPackageEntity> {
            it.parseTelcoSMSMethods().isEmpty()
        })
        return immutableProductPackageList
    }

    // Removes, in place, every element for which the predicate holds.
    fun <T> filter(list: MutableList<T>, predicate: Predicate<T>) {
        // Removal goes through the iterator, which avoids the ConcurrentModificationException that
        // removing from the list during iteration would raise.
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            if (predicate.test(iterator.next())) {
                iterator.remove()
            }
        }
    }

    /**
     * Keeps packages whose gateway id contains MINIPACK, plus any package without Play payment
     * data, which the predicate leaves alone.
     */
    private fun getMinipacksList(productPackages: MutableList<ProductPackageEntity>) : MutableList<ProductPackageEntity>{
        val immutableProductPackageList = ArrayList<ProductPackageEntity>()
        immutableProductPackageList.addAll(productPackages)
        filter(immutableProductPackageList, Predicate<ProductPackageEntity> {
            val play = it.payments?.play
            play != null && !play.gatewayId.contains("MINIPACK")
        })
        return immutableProductPackageList
    }

    /**
     * Keeps packages whose gateway id starts with inapp.diamond, plus packages without Play
     * payment data.
     */
    private fun getDiamondPackagesList(productPackages: MutableList<ProductPackageEntity>) : MutableList<ProductPackageEntity>{
        val immutableProductPackageList = ArrayList<ProductPackageEntity>()
        immutableProductPackageList.addAll(productPackages)
        filter(immutableProductPackageList, Predicate<ProductPackageEntity> {
            val play = it.payments?.play
            play != null && !play.gatewayId.startsWith("inapp.diamond")
        })
        return immutableProductPackageList
    }


    /**
     * Retries on the same client. A later success runs onBillingSetupFinished again, which reloads
     * the packages.
     */
    override fun onBillingServiceDisconnected() {
        Log.d(LOG_TAG, "onBillingServiceDisconnected")
        connectToPlayBillingService()
    }

    /**
     * Collects owned in-app purchases and, when supported, owned subscriptions into one set before
     * processing, so equal purchases are processed once.
     */
    fun queryPurchasesAsync() {
        Timber.d("queryPurchasesAsync called")
        val purchasesResult = HashSet<Purchase>()
        var result = playStoreBillingClient.queryPurchases(BillingClient.SkuType.INAPP)
        Timber.d("queryPurchasesAsync INAPP results: ${result?.purchasesList?.size}")
        result?.purchasesList?.apply { purchasesResult.addAll(this) }
        // If the feature check finds the service disconnected, it triggers a reconnect and
        // subscriptions are skipped this time.
        if (isSubscriptionSupported()) {
            result = playStoreBillingClient.queryPurchases(BillingClient.SkuType.SUBS)
            result?.purchasesList?.apply { purchasesResult.addAll(this) }
            Log.d(LOG_TAG, "queryPurchasesAsync SUBS results: ${result?.purchasesList?.size}")
        }
        processPurchases(purchasesResult)
    }

    /**
     * Verifies the purchase JSON against its signature with the app's embedded public key.
     */
    private fun isSignatureValid(purchase: Purchase): Boolean {
        return Security.verifyPurchase(Security.BASE_64_ENCODED_PUBLIC_KEY, purchase.originalJson, purchase.signature)
    }

    /**
     * Runs on a fresh IO scope for each call. Only PURCHASED purchases with a valid signature go
     * on; PENDING ones are just logged, and other states are dropped.
     */
    private fun processPurchases(purchasesResult: Set<Purchase>) = CoroutineScope(Job() + Dispatchers.IO).launch {
        Log.d(LOG_TAG, "processPurchases called")
        val validPurchases = HashSet<Purchase>(purchasesResult.size)
        Log.d(LOG_TAG, "processPurchases newBatch content $purchasesResult")
        purchasesResult.forEach { purchase ->
            when (purchase.purchaseState) {
                Purchase.PurchaseState.PURCHASED -> {
                    if (isSignatureValid(purchase)) {
                        validPurchases.add(purchase)
                    }
                }
                Purchase.PurchaseState.PENDING -> {
                    Log.d(LOG_TAG, "Received a pending purchase of SKU: ${purchase.skus[0]}")
                }
            }
        }
        // Purchases whose first SKU starts with inapp are consumed so they can be bought again.
        // All others, such as subscription.monthly, are acknowledged.
        val (consumables, nonConsumables) =
            validPurchases.partition {
                it.skus[0].startsWith(INAPP_SCHEME)
            }

        Log.d(LOG_TAG, "processPurchases consumables content $consumables")
        Log.d(LOG_TAG, "processPurchases non-consumables content $nonConsumables")

        handleConsumablePurchasesAsync(consumables)

        acknowledgeNonConsumablePurchasesAsync(nonConsumables)
    }

    /**
     * Entitlements are sent to the backend only after Play confirms the acknowledgement. A failed
     * acknowledgement is logged and nothing is sent.
     */
    private fun acknowledgeNonConsumablePurchasesAsync(nonConsumables: List<Purchase>) {
        nonConsumables.forEach { purchase ->
            val params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
            playStoreBillingClient.acknowledgePurchase(params) { result ->
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    disburseEntitlements(purchase)
                } else {
                    Log.d(LOG_TAG, "acknowledgeNonConsumablePurchasesAsync response is ${result.debugMessage}")
                }
            }
        }
    }

    /**
     * Returns true only for OK. A disconnected service triggers a reconnect and returns false, and
     * other errors are logged.
     */
    private fun isSubscriptionSupported(): Boolean {
        val billingResult =
            playStoreBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        var succeeded = false
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> connectToPlayBillingService()
            BillingClient.BillingResponseCode.OK -> succeeded = true
            else -> Log.w(
                LOG_TAG, "isSubscriptionSupported() error: ${billingResult.debugMessage}")
        }
        return succeeded
    }

    /**
     * Posts the returned details to the LiveData for skuType. On a non-OK response, the previous
     * value stays.
     */
    private fun querySkuDetailsAsync(
        @BillingClient.SkuType skuType: String, skuList: List<String>) {
        val params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(skuType).build()
        Timber.d("querySkuDetailsAsync for $skuType")
        playStoreBillingClient.querySkuDetailsAsync(params) { result, list ->
            if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                Timber.e(result.debugMessage)
            } else {
                    skuDetailsLiveDataMap[skuType]?.postValue(list)
            }

        }
    }

    /**
     * The outcome is delivered asynchronously to onPurchasesUpdated and is not returned here.
     */
    fun launchBillingFlow(activity: Activity, skuDetails: SkuDetails) {
        val billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
        playStoreBillingClient.launchBillingFlow(activity, billingFlowParams)
    }

    /**
     * OK purchases go through the same processing as queried ones. ITEM_ALREADY_OWNED re-queries
     * owned purchases so that an earlier unfinished purchase gets consumed or acknowledged.
     * Cancellation and other errors are only logged.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> connectToPlayBillingService()
            BillingClient.BillingResponseCode.OK -> {
                purchases?.apply { processPurchases(this.toSet()) }
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                Log.i(LOG_TAG, billingResult.debugMessage)
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                Log.d(LOG_TAG, billingResult.debugMessage)
                queryPurchasesAsync()
            }
            else -> {
                Log.i(LOG_TAG, billingResult.debugMessage)
            }
        }
    }

    /**
     * Builds a receipt from the purchase, marked acknowledged because this runs only after Play
     * consumed or acknowledged it, and reports it to the backend on the network scope. Observers
     * of purchaseResult see Loading, then either Success after the account refresh or Error
     * carrying the receipt if any step throws.
     */
    private fun disburseEntitlements(purchase: Purchase) = CoroutineScope(Job() + Dispatchers.IO).launch {
        val vgReceipt = Receipt().apply {
            orderId = purchase.orderId
            packageName = purchase.packageName
            productId = purchase.skus[0]
            purchaseTime = purchase.purchaseTime
            purchaseState = purchase.purchaseState
            purchaseToken = purchase.purchaseToken
            autoRenewing = purchase.isAutoRenewing
            acknowledged = true
        }

        val receiptInfo = ReceiptInfo().apply {
            receipt = vgReceipt
        }

        networkCoroutineScope.launch {
            try {
                _purchaseResult.postValue(Result.Loading())

                // Diamond product ids go to the loyalty API; all others go to the subscription
                // API.
                if (receiptInfo.receipt?.productId?.startsWith("inapp.diamond")!!) {
                    loyaltyApi.purchaseDiamond(receiptInfo)
                } else {
                    subscriptionApi.sendReceipt(receiptInfo)
                }

                // Runs only after the receipt call returns, and Success is posted only after both
                // calls finish.
                updateUserAccountUsecase.updateUserAccount()

                _purchaseResult.postValue(Result.Success(receiptInfo))
            } catch (e: Throwable) {
                _purchaseResult.postValue(Result.Error(e, receiptInfo))
                Log.d(LOG_TAG, "${e.localizedMessage}")
            }
        }
    }

    /**
     * Consumes each purchase and sends its entitlement only when consumption succeeds. Failures
     * are logged and nothing is sent to the backend.
     */
    private fun handleConsumablePurchasesAsync(consumables: List<Purchase>) {
        Log.d(LOG_TAG, "handleConsumablePurchasesAsync called")
        consumables.forEach {
            Log.d(LOG_TAG, "handleConsumablePurchasesAsync foreach it is $it")
            val params =
                ConsumeParams.newBuilder()
                    .setPurchaseToken(it.purchaseToken)
                    .build()
            playStoreBillingClient.consumeAsync(params) { result, _ ->
                when (result.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        disburseEntitlements(it)
                    }
                    else -> {
                        Log.w(LOG_TAG, result.debugMessage)
                    }
                }
            }
        }
    }
}
