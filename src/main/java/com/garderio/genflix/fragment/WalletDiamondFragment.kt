/*
 * Shows the user's diamond balance and a three-column grid of diamond packages that can be bought
 * through Google Play billing. In onCreate, the user account from ProfileViewModel fills in the
 * balance. onViewCreated then loads the packages through BillingViewModel. Clicking a package with
 * Play payment data stores its SkuDetails and shows the purchase button, and pressing that button
 * starts the purchase. The purchase-result observer drives the progress dialog, error alerts,
 * analytics and the balance refresh, and on a timeout it hands the receipt to WorkManager for a
 * later resend. State shared between callbacks sits in diamondAmount and selectedSkuDetails.
 */
package com.garderio.genflix.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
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
import com.garderio.data.entity.ProductPackageEntity
import com.garderio.data.entity.UserEntity
import com.garderio.data.model.Result
import com.garderio.data.request.ReceiptInfo
import com.garderio.genflix.MainApp
import com.garderio.genflix.R
import com.garderio.genflix.navigator.ProfileNavigator
import com.garderio.genflix.service.RetrySendReceiptService
import com.garderio.genflix.ui.adapter.DiamondPackageAdapter
import com.garderio.genflix.viewmodel.BillingViewModel
import com.garderio.genflix.viewmodel.ProfileViewModel
import com.garderio.shared.helper.Utils
import com.garderio.shared.manager.UserManager
import com.garderio.shared.ui.helper.setVisibleOrGone
import kotlinx.android.synthetic.main.fragment_diamonds.*
import kotlinx.android.synthetic.main.fragment_diamonds.view.*
import timber.log.Timber
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class WalletDiamondFragment : BaseFragment() {

    private lateinit var profileViewModel: ProfileViewModel
    private lateinit var accountLiveData: LiveData<UserEntity>
    private lateinit var billingViewModel: BillingViewModel
    /**
     * Stays null until the first account emission. After that, updateProfileStateUI no longer
     * overwrites it, so only a successful purchase re-reads it from accountLiveData.
     */
    private var diamondAmount: Int? = null
    /**
     * Set only when a package with Play payment data is clicked, and clicking a package without it
     * leaves the earlier value in place. While it is null, the purchase button does nothing.
     */
    private var selectedSkuDetails: SkuDetails? = null

    var profileNavigator: ProfileNavigator? = null

    /**
     * Lazy because resources can only be read once the fragment is attached. The value is the
     * toolbar height plus the extra spinner offset, so the refresh spinner stops below the
     * toolbar.
     */
    private val dimRefreshSpinnerOffset by lazy {
        resources.getDimensionPixelSize(R.dimen.toolbar_height) +
                resources.getDimensionPixelSize(R.dimen.home_refresh_spinner_offset)
    }

    private val accountObserver: Observer<UserEntity> = Observer {
        updateProfileStateUI(it)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity().application as MainApp).appComponent.inject(this)
        // userManager is a lateinit field filled only by the inject call above, so reading it any
        // earlier would throw.
        accountLiveData = userManager.userAccountLiveData
        profileViewModel =
            ViewModelProviders.of(this, viewModelFactory).get(ProfileViewModel::class.java)
        profileViewModel.liveUserAccount.observe(this, accountObserver)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_diamonds, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        billingViewModel =
            ViewModelProviders.of(this, viewModelFactory).get(BillingViewModel::class.java)

        // Starts the first package load. Results arrive through diamondDetailsListLiveData, which
        // is observed further down.
        billingViewModel.getDiamondPackages()

        val diamondPackageAdapter = object : DiamondPackageAdapter(R.layout.diamonds_listing_item) {
            override fun onDiamondPackageClicked(item: ProductPackageEntity) {
                super.onDiamondPackageClicked(item)

                item.payments?.play?.let {
                    // Integer.parseInt throws NumberFormatException if the package id is not
                    // purely numeric.
                    selectedSkuDetails = billingViewModel.matchSubscriptionIdForSkuDetails(Integer.parseInt(item.id))
                    btPurchaseDiamond.apply {
                        // item.price is a String, and toFloat throws if it is not a valid number.
                        text = getString(
                            R.string.pay_diamond_label,
                            item.currency,
                            item.price.toFloat()
                        )
                    }.setVisibleOrGone(true)
                }

                // Runs for every click, including packages without Play payment data.
                trackSelectPackageDiamond(item)
            }
        }

        btPurchaseDiamond.setOnClickListener {
            selectedSkuDetails?.let {
                this@WalletDiamondFragment.onPurchaseDiamond(view, it)
            }
        }

        attachAdapterToRecyclerView(view.rcvDiamondsItems, diamondPackageAdapter)
        billingViewModel.diamondDetailsListLiveData.observe(this, Observer {
            // A null list is ignored, but the refresh spinner is stopped either way so it never
            // hangs.
            if (it != null) diamondPackageAdapter.submitList(it)
            swipeRefreshLayout.isRefreshing = false
        })

        billingViewModel.purchaseResult.observe(this, Observer { result ->
            toggleProgressDialog(result is Result.Loading)
            if (result is Result.Error) {
                val errorInfo = result.data
                // A timeout is recognised only when the exception message equals KEY_TIMEOUT_ERROR
                // exactly. Without attached receipt data, even a timeout falls through to the
                // generic alert.
                if (errorInfo != null && result.exception.localizedMessage == KEY_TIMEOUT_ERROR) {
                    showErrorAlert(getString(R.string.retry_transaction_timeout))
                    dispatchRetrySendReceiptWork(errorInfo)
                } else {
                    showErrorAlert(result.exception)
                }
            } else if (result is Result.Success) {
                trackPurchaseDiamondComplete(result.data)
                // The balance is read from UserManager's live data, not from the value stored
                // earlier. If the account is missing, diamondAmount becomes null and "%,d" prints
                // "null".
                diamondAmount = accountLiveData.value?.account?.diamonds
                // The "%,d" pattern with the default locale groups digits, so 12345 shows as
                // "12,345" under an English locale.
                tvDiamondsNumber.text = String.format(Locale.getDefault(), "%,d", diamondAmount)
            }
        })

        swipeRefreshLayout.setProgressViewEndTarget(false, dimRefreshSpinnerOffset)
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent)
        swipeRefreshLayout.setOnRefreshListener {
            billingViewModel.getDiamondPackages()
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Drops the navigator so the detached fragment holds no reference to it.
        profileNavigator = null
    }

    override fun onResume() {
        super.onResume()
        analyticsManager.trackScreenView("Diamond")
    }


    /**
     * Only the first non-null user sets diamondAmount. Later emissions redraw the same stored
     * number, so a change in balance reaches the screen only through the purchase-success path.
     */
    private fun updateProfileStateUI(user: UserEntity?) {
        user?.let {
            if (diamondAmount == null) {
                diamondAmount = user.account.diamonds
            }
            tvDiamondsNumber.text = String.format(Locale.getDefault(), "%,d", diamondAmount)
        }
    }

    /**
     * Nothing is tracked unless both the receipt's productId and the current userId are known.
     * Other receipt fields are sent as strings, or as null when absent.
     */
    private fun trackPurchaseDiamondComplete(receiptInfo: ReceiptInfo) {
        val receipt = receiptInfo.receipt
        val packageId = receipt?.productId
        val userId = accountLiveData.value?.account?.userId
        if (packageId != null && userId != null) {
            val params = Bundle().apply {
                putString("type", receiptInfo.type)
                putString("purpose", receiptInfo.purpose)
                putString("payableType", receiptInfo.payableType)
                putString("receiptOrderId", receipt?.orderId)
                putString("receiptPackageName", receipt?.packageName)
                putString("receiptProductId", receipt?.productId)
                putString(
                    "receiptPurchaseTime",
                    receipt?.purchaseTime?.let { Utils.convertLongToTime(it) })
                putString("receiptPurchaseState", receipt?.purchaseState?.toString())
                putString("receiptPurchaseToken", receipt?.purchaseToken)
                putString("receiptIsAutoRenewing", receipt?.autoRenewing?.toString())
                putString("receiptIsAcknowledged", receipt?.acknowledged?.toString())
            }
            analyticsManager.trackCompletePurchaseDiamond(packageId, userId, params)
        }
    }

    private fun attachAdapterToRecyclerView(
        recyclerView: RecyclerView,
        adapter: DiamondPackageAdapter
    ) {
        recyclerView.apply {
            layoutManager = GridLayoutManager(requireContext(), 3)
            setAdapter(adapter)
        }
    }

    private fun onPurchaseDiamond(view: View, item: SkuDetails) {
        // The cast throws if the fragment is no longer attached, because activity is then null.
        billingViewModel.makePurchase(activity as Activity, item)
    }

    private fun trackSelectPackageDiamond(item: ProductPackageEntity) {
        val userId = accountLiveData.value?.account?.userId
        if (userId != null) {
            val params = Bundle().apply {
                putString("packageId", item.id)
                putString("packageName", item.name)
                putString("packagePrice", item.price)
                putString("packageCurrency", item.currency)
                putString("payments", item.payments?.toString())
                putString("amount", item.amount?.toString())
                putString("type", item.type)
            }
            // If the package has no name, no event is sent even though params were built.
            item?.name?.apply {
                analyticsManager.trackSelectPackageDiamond(this, userId, params)
            }
        }
    }

    // Schedules a retry of sending the receipt once the device is online again
    private fun dispatchRetrySendReceiptWork(receiptInfoToRetrySending: ReceiptInfo) {
        // Without an attached context no work is scheduled, and the receipt is only reported
        // through the alert shown before this call.
        context?.let { context ->
            val gson = Gson()
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            // The worker receives the whole ReceiptInfo serialised by Gson under this key.
            val inputData = Data.Builder()
                .putString("receiptAsJson", gson.toJson(receiptInfoToRetrySending))
                .build()
            // The first attempt waits 30 seconds. Linear backoff then spaces retries at 40, 80,
            // 120 seconds and so on, and every run waits for network connectivity.
            val myWork = OneTimeWorkRequest.Builder(RetrySendReceiptService::class.java)
                .setConstraints(constraints)
                .setInitialDelay(30, TimeUnit.SECONDS)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 40, TimeUnit.SECONDS)
                .setInputData(inputData)
                .build()

            val instance = WorkManager.getInstance(context)
            // Cancels every job in this app's WorkManager, not only earlier receipt retries.
            // pruneWork then clears finished work records.
            instance.cancelAllWork()
            instance.pruneWork()

            Timber.i("sending receipt info dispatch retry work $instance")
            // REPLACE under a fixed unique name keeps at most one pending receipt retry.
            instance.enqueueUniqueWork(
                receiptInfoSendRetryWorkName,
                ExistingWorkPolicy.REPLACE,
                myWork
            )
        }
    }

    /**
     * Unique work name shared by every retry enqueued from this fragment.
     */
    private var receiptInfoSendRetryWorkName = "receipt_info_send_retry"

    companion object {
        /**
         * Matched against the localized message of a purchase error to choose the retry path.
         */
        const val KEY_TIMEOUT_ERROR = "timeout"

        fun instantiate(): WalletDiamondFragment {
            return WalletDiamondFragment()
        }
    }

    /**
     * Filled by appComponent.inject in onCreate and unusable before that call.
     */
    @Inject
    lateinit var userManager: UserManager
}
