/*
 * Shows a subscription dialog that lists Play Billing SKUs, minipacks and SMS payment methods,
 * starts purchases through BillingViewModel, and reports selection and completion to analytics.
 * onCreate injects the fields and takes the account LiveData. onViewCreated then requests the
 * packages, binds adapters to the RecyclerViews and observes the view model's lists and purchase
 * result. A SKU click goes through onPurchase to makePurchase, and the later purchaseResult drives
 * the progress dialog, a completion event on success, or an error alert. When a timeout error
 * carries receipt data, the receipt is serialised and handed to a WorkManager job to be resent
 * later.
 */
package com.garderio.genflix.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.android.billingclient.api.SkuDetails
import com.google.gson.Gson
import com.garderio.data.entity.UserEntity
import com.garderio.data.model.Result
import com.garderio.data.request.ReceiptInfo
import com.garderio.genflix.MainApp
import com.garderio.genflix.R
import com.garderio.genflix.service.RetrySendReceiptService
import com.garderio.genflix.ui.adapter.MinipackDetailsAdapter
import com.garderio.genflix.ui.adapter.SMSMethodsAdapter
import com.garderio.genflix.ui.adapter.SkuDetailsAdapter
import com.garderio.genflix.ui.model.PageFriendlyId
import com.garderio.genflix.ui.widget.PackageDetailsView
import com.garderio.genflix.viewmodel.BillingViewModel
import com.garderio.shared.helper.Utils
import com.garderio.shared.manager.RecentMediasStorage
import com.garderio.shared.manager.UserManager
import com.garderio.shared.ui.helper.setVisibleOrGone
import timber.log.Timber
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.min

/**
 * Runs in two modes chosen by the KEY_IS_FROM_SETTINGS argument: as a dialog with a working close
 * button, or opened from settings with that button hidden.
 */
class SubscriptionFragment : BaseDialogFragment() {

    val LOG_TAG = "SubscriptionFragment"


    @Inject
    lateinit var userManager: UserManager
    /**
     * Set in onCreate from userManager and read only through .value, so the user id is null until
     * the LiveData has emitted, and both tracking methods then send nothing.
     */
    private lateinit var accountLiveData: LiveData<UserEntity>

    /**
     * Created in onViewCreated, so onPurchase and the observers depend on the view having been
     * created first.
     */
    private lateinit var billingViewModel: BillingViewModel

    @Inject
    lateinit var recentMediasStorage: RecentMediasStorage
    /**
     * Filled from telcoDetailsListLiveData; unlike the other adapters it is kept as a field.
     */
    private lateinit var smsMethodsAdapter : SMSMethodsAdapter
    /**
     * Unique work name used with REPLACE, so a newer retry request replaces a pending one instead
     * of running alongside it.
     */
    private var receiptInfoSendRetryWorkName = "receipt_info_send_retry"
    private val serverErrorCodesForResendingReceipt = arrayOf(502, 504, 0, 408, 500)

    companion object {
        // Builds the dialog variant, whose close button stays visible and calls dismiss.
        fun instantiateAsDialog(): SubscriptionFragment {
            return SubscriptionFragment().apply {
                val arguments = Bundle()
                arguments.putBoolean(KEY_IS_FROM_SETTINGS, false)
                this.arguments = arguments
            }
        }

        // Builds the settings variant, for which onViewCreated hides the close button.
        fun instantiateFromSettings(): SubscriptionFragment {
            return SubscriptionFragment().apply {
                val arguments = Bundle()
                arguments.putBoolean(KEY_IS_FROM_SETTINGS, true)
                this.arguments = arguments
            }
        }

        const val KEY_IS_FROM_SETTINGS = "KEY_IS_FROM_SETTINGS"
        // Compared exactly with the error's localizedMessage in the purchaseResult observer; any
        // other or null message falls through to the generic error alert.
        const val KEY_TIMEOUT_ERROR = "timeout"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setStyle has to come before the dialog is created, which is why it is called here in
        // onCreate.
        setStyle(STYLE_NORMAL, R.style.AppDialogTheme_SubscriptionPrompt)

        (requireActivity().application as MainApp).appComponent.inject(this)

        // Initialise userAccountLiveData.
        accountLiveData = userManager.userAccountLiveData

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_subscription, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Missing arguments or a missing key do not equal true, so the fragment then behaves as
        // the dialog variant with a working close button.
        if (arguments?.getBoolean(KEY_IS_FROM_SETTINGS) == true) {
            view.findViewById<ImageView>(R.id.btClose).setVisibleOrGone( false)
        } else {
            view.findViewById<ImageView>(R.id.btClose).setOnClickListener {
                dismiss()
            }
        }


        // Initialise view models.
        billingViewModel = ViewModelProviders.of(this, viewModelFactory).get(BillingViewModel::class.java)
        // Only triggers loading; the results arrive later through the LiveData observers
        // registered below.
        billingViewModel.getSubscriptionPackages()

        smsMethodsAdapter = SMSMethodsAdapter()

        // Initialise the carousel, showing at most 3 medias.
        recentMediasStorage.getPageCarousel(PageFriendlyId.home.friendlyId)
                .observe(viewLifecycleOwner, Observer {
                    it?.items?.let { items ->
                        val mediaEntityList = items.subList(0, min(3, items.size))
                        // Items without an attachment or portrait thumbnail URL are dropped, so
                        // the gallery can receive fewer than three URLs.
                        val list = mediaEntityList.mapNotNull { it.attachments?.thumbnailPortrait?.fileUrl }
                                .toTypedArray()
                        // set gallery
                        requireView().findViewById<PackageDetailsView>(R.id.packageDetailsView).setRecentGallery(list)

                    }
                })

        // Initialise views.
        requireView().findViewById<PackageDetailsView>(R.id.packageDetailsView).apply {
            // The label is needed because inside apply the receiver is the PackageDetailsView,
            // whose own resources would otherwise be used.
            this@SubscriptionFragment.resources.getStringArray(R.array.subscription_benefits).let {
                setBenefits(it)
            }
        }

        // Both SKU adapters send clicks to onPurchase with the fragment's root view; they differ
        // only in which LiveData fills them.
        val subsAdapter = object : SkuDetailsAdapter(R.layout.in_app_item) {
            override fun onSkuDetailsClicked(item: SkuDetails) {
                onPurchase(view, item)
            }
        }
        val inappAdapter = object : SkuDetailsAdapter(R.layout.in_app_item) {
            override fun onSkuDetailsClicked(item: SkuDetails) {
                onPurchase(view, item)
            }
        }

        // Empty anonymous subclass; no click override is added here, unlike the SKU adapters.
        val minipackAdapter = object : MinipackDetailsAdapter (R.layout.minipack_item){}

        view.findViewById<RecyclerView>(R.id.rcvSubscriptions).attachAdapterToRecyclerView(inappAdapter)
        view.findViewById<RecyclerView>(R.id.rcvInApp).attachAdapterToRecyclerView(subsAdapter)
        view.findViewById<RecyclerView>(R.id.rcvMiniPackages).attachAdapterToRecyclerView(minipackAdapter)
        view.findViewById<RecyclerView>(R.id.rcvMiniPackages).attachAdapterToRecyclerView(smsMethodsAdapter)

        // Null emissions are ignored, so the adapter keeps its previous list.
        billingViewModel.subsSkuDetailsListLiveData.observe(viewLifecycleOwner, Observer { skuDetailsList ->
            skuDetailsList?.let {
                subsAdapter.setSkuDetailsList(it)
            }
        })

        billingViewModel.inAppSkuDetailsListLiveData.observe(viewLifecycleOwner, Observer { skuDetailsList ->
            skuDetailsList?.let {
                inappAdapter.setSkuDetailsList(it)
            }
        })

        // This observer and the telco one below set the same separator, so whichever list arrives
        // last decides its visibility; for example, non-empty minipacks followed by an empty telco
        // list hide it.
        billingViewModel.minipackDetailsListLiveData.observe(viewLifecycleOwner, Observer { minipackDetailsList ->
            minipackDetailsList?.let {
                val separator  = view.findViewById<TextView>(R.id.playBillingORMinipackSeparator)
                // show separator if minipack details is available
                separator.setVisibleOrGone(minipackDetailsList.isNotEmpty())
                minipackAdapter.submitList(it)
            }
        })

        billingViewModel.telcoDetailsListLiveData.observe(viewLifecycleOwner, Observer { telcoDetailsList ->
            telcoDetailsList?.let {
                val separator  = view.findViewById<TextView>(R.id.playBillingORMinipackSeparator)
                // show separator if telco details is available
                separator.setVisibleOrGone(telcoDetailsList.isNotEmpty())
                smsMethodsAdapter.submitList(it)
            }
        })

        // The progress indicator shows only for Loading, so any Success or Error emission closes
        // it before the result is handled.
        billingViewModel.purchaseResult.observe(viewLifecycleOwner, Observer { purchaseInfoResult ->
            toggleProgressDialog(purchaseInfoResult is Result.Loading)
            if (purchaseInfoResult is Result.Error) {
                // The resend path needs both receipt data on the error and the timeout message; an
                // error without data always gets the generic alert.
                purchaseInfoResult.data?.let {
                    if (purchaseInfoResult.exception.localizedMessage == KEY_TIMEOUT_ERROR){
                        showErrorAlert(getString(R.string.retry_transaction_timeout))
                        dispatchRetrySendReceiptWork(it)
                        // Returning here skips the generic alert, so the user sees only the
                        // timeout message.
                        return@Observer
                    }
                }
                showErrorAlert(purchaseInfoResult.exception)
            } else if (purchaseInfoResult is Result.Success) {
                trackSubscriptionComplete(purchaseInfoResult.data)
            }
        })

    }
    
    /**
     * Sends the completion event only when both the product id and the user id are known;
     * otherwise nothing is tracked.
     */
    private fun trackSubscriptionComplete(receiptInfo:ReceiptInfo){
        val sku = receiptInfo.receipt?.productId
        val userId = accountLiveData.value?.account?.userId

        if(sku != null && userId != null) {
            val bundle = Bundle()
            bundle.putString("type", receiptInfo.type)
            bundle.putString("purpose", receiptInfo.purpose)
            bundle.putString("payableType", receiptInfo.payableType)
            bundle.putString("receiptOrderId", receiptInfo.receipt?.orderId)
            bundle.putString("receiptPackageName", receiptInfo.receipt?.packageName)
            bundle.putString("receiptProductId", receiptInfo.receipt?.productId)
            // Purchase time is turned into text through Utils.convertLongToTime, the other
            // non-string fields through toString, and null receipt fields are stored as null
            // values.
            bundle.putString("receiptPurchaseTime", receiptInfo.receipt?.purchaseTime?.let { Utils.convertLongToTime(it) })
            bundle.putString("receiptPurchaseState", receiptInfo.receipt?.purchaseState?.toString())
            bundle.putString("receiptPurchaseToken", receiptInfo.receipt?.purchaseToken)
            bundle.putString("receiptIsAutoRenewing", receiptInfo.receipt?.autoRenewing?.toString())
            bundle.putString("receiptIsAcknowledged", receiptInfo.receipt?.acknowledged?.toString())

            analyticsManager.trackCompleteSubscription(sku, userId, bundle)
        }


    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to the dialog logs another screen view.
        analyticsManager.trackScreenView("Subscription")
    }

    /**
     * The three overloads are picked at compile time by adapter type; each gives the RecyclerView
     * a new vertical, non-reversed LinearLayoutManager before setting the adapter.
     */
    private fun RecyclerView.attachAdapterToRecyclerView(skuAdapter: SkuDetailsAdapter) {
        layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        adapter = skuAdapter
    }

    private fun RecyclerView.attachAdapterToRecyclerView(minipackAdapter: MinipackDetailsAdapter) {
        layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        adapter = minipackAdapter
    }

    private fun RecyclerView.attachAdapterToRecyclerView(smsMethodsAdapter: SMSMethodsAdapter) {
        layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        adapter = smsMethodsAdapter

    }

    /**
     * Starts the billing flow first and then records the selection; the outcome comes back
     * asynchronously through purchaseResult.
     */
    internal fun onPurchase(view: View, item: SkuDetails) {
        billingViewModel.makePurchase(activity as Activity, item)
        trackSelectPackage(item)
    }

    /**
     * Tracks only when the user id is known; every SkuDetails field goes into the bundle, the
     * micros amounts as longs and the rest as strings.
     */
    private fun trackSelectPackage(item: SkuDetails) {
        val userId =   accountLiveData.value?.account?.userId

        if(userId != null){
            val bundle = Bundle()
            bundle.putString("description",item.description)
            bundle.putString("freeTrialPeriod",item.freeTrialPeriod)
            bundle.putString("iconUrl",item.iconUrl)
            bundle.putString("introductoryPrice",item.introductoryPrice)
            bundle.putString("introductoryPriceCycles",item.introductoryPriceCycles.toString())
            bundle.putString("introductoryPricePeriod",item.introductoryPricePeriod)
            bundle.putString("originalJson",item.originalJson)
            bundle.putString("originalPrice",item.originalPrice)
            bundle.putString("price",item.price)
            bundle.putString("priceCurrencyCode",item.priceCurrencyCode)
            bundle.putString("sku",item.sku)
            bundle.putString("subscriptionPeriod",item.subscriptionPeriod)
            bundle.putString("title",item.title)
            bundle.putString("type",item.type)
            bundle.putLong("introductoryPriceAmountMicros",item.introductoryPriceAmountMicros)
            bundle.putString("isRewarded",false.toString()) // Billing 4 has no rewarded SKUs (isRewarded is gone)
            bundle.putLong("originalPriceAmountMicros",item.originalPriceAmountMicros)
            bundle.putLong("priceAmountMicros",item.priceAmountMicros)
            val sku = item.sku
            analyticsManager.trackSelectPackage(sku,userId,bundle)
        }

    }

    /**
     * Does nothing when the fragment has no context, since WorkManager needs one to get its
     * instance.
     */
    private fun dispatchRetrySendReceiptWork(receiptInfoToRetrySending: ReceiptInfo) {
        context?.let {
            val gson = Gson()
            val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()

            // The receipt reaches the worker only as this JSON string under the key receiptAsJson.
            val data = Data.Builder()
                    .putString("receiptAsJson", gson.toJson(receiptInfoToRetrySending))
                    .build()
            val instance = WorkManager.getInstance(it)
            // Cancels work already queued in this WorkManager instance and prunes finished work
            // records before the new request is enqueued.
            instance.cancelAllWork()
            instance.pruneWork()

            Timber.i("sending receipt info dispatch retry work $instance")


            // The request waits for a connected network and starts no sooner than 30 seconds after
            // enqueueing; if the worker asks to retry, linear backoff waits 40 s times the attempt
            // count, so 40 s, then 80 s, then 120 s.
            val compressionWork = OneTimeWorkRequest
                    .Builder(RetrySendReceiptService::class.java)
                    .setConstraints(constraints)
                    .setInitialDelay(30, TimeUnit.SECONDS)
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 40, TimeUnit.SECONDS)
                    .setInputData(data)
                    .build()

            // REPLACE cancels any unfinished work under the same unique name, so repeated timeouts
            // leave only the newest receipt queued.
            instance
                    .enqueueUniqueWork(receiptInfoSendRetryWorkName,
                            ExistingWorkPolicy.REPLACE, compressionWork)


        }
    }


}
