/*
 * Shows one package group passed in the arguments: its name, a grid of up to six random preview
 * thumbnails, the Play items that match its packages, and its packages that have SMS methods.
 * onCreate requests the subscription packages and subscribes to the media examples, and
 * onViewCreated starts loading those examples by parent package id, so thumbnails reach the grid
 * through the observer set up earlier. Both SKU LiveData feed one observer that rebuilds the
 * purchase list and decides whether the OR separator between the two method lists is shown.
 */
package com.garderio.genflix.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.billingclient.api.SkuDetails
import com.bumptech.glide.Glide
import com.garderio.data.entity.NotSubscribedErrorEntity
import com.garderio.data.entity.ProductPackageEntity
import com.garderio.genflix.R
import com.garderio.genflix.ui.adapter.SMSMethodsAdapter
import com.garderio.genflix.ui.adapter.SkuDetailsAdapter
import com.garderio.genflix.viewmodel.BillingViewModel
import com.garderio.genflix.viewmodel.MinipackDetailsViewModel
import com.garderio.shared.ui.helper.setVisibleOrGone

import timber.log.Timber

class SubscriptionMinipackDetailsFragment: BaseFragment() {
    companion object {
        const val KEY_PACKAGE_GROUP_TO_DISPLAY = "KEY_PACKAGE_GROUP_TO_DISPLAY"
        const val KEY_PARENT_PACKAGE_ID = "KEY_PARENT_PACKAGE_ID"

        /**
         * With no arguments, onViewCreated reads a null package group and parent id, so no media
         * examples are loaded and both method lists stay empty.
         */
        fun instantiateBlank(): SubscriptionMinipackDetailsFragment {
            return SubscriptionMinipackDetailsFragment()
        }

        /**
         * Stores the entity and the parent id under the two keys that onViewCreated reads back.
         */
        fun instantiateForPackage(item: NotSubscribedErrorEntity,
                                  parentPackageId: String) : SubscriptionMinipackDetailsFragment {
            val fragment =
                SubscriptionMinipackDetailsFragment()

            val bundle = Bundle()
            bundle.putParcelable(KEY_PACKAGE_GROUP_TO_DISPLAY, item)
            bundle.putString(KEY_PARENT_PACKAGE_ID, parentPackageId)

            fragment.arguments = bundle

            return fragment
        }
    }

    private lateinit var billingViewModel: BillingViewModel
    private lateinit var minipackDetailsViewModel: MinipackDetailsViewModel

    /**
     * Assigned in onViewCreated before the SKU observer is built, and that observer reads its item
     * count.
     */
    private lateinit var smsMethodsAdapter: SMSMethodsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        billingViewModel = getFragmentViewModel()
        // This call sits in onCreate, so it runs once per fragment instance and not again when
        // only the view is recreated.
        billingViewModel.getSubscriptionPackages()
        // shared with the activity so the examples survive this fragment
        minipackDetailsViewModel = getActivityViewModel()

        // Each emission logs every thumbnail URL, shuffles a copy of the list and loads the URLs
        // into the grid's children by index.
        minipackDetailsViewModel.getMediaExamplesLiveData().observe(this, Observer {
            it.forEach {
                Timber.i("""
                    entity thumbnail = ${it.attachments?.thumbnailPortrait?.fileUrl}
                """.trimIndent())
            }
            // fill the preview grid with at most six random thumbnails
            val displayList = it.shuffled()
            // With 10 examples, only the first six shuffled items fill children 0 to 5. With
            // exactly 6, the else branch fills the same six children.
            if (displayList.size > 6) {
                for (i in 0..5) {
                    Glide.with(this)
                        .load(displayList[i].attachments?.thumbnailPortrait?.fileUrl)
                        .into(view!!.findViewById<GridLayout>(
                            R.id.minipackContentsPreviewGrid)
                            .getChildAt(i) as ImageView)
                }
            } else {
                // With 4 examples, children 0 to 3 are loaded and children 4 and 5 keep whatever
                // they showed before.
                displayList.forEachIndexed { i, item ->
                    Glide.with(this)
                        .load(item.attachments?.thumbnailPortrait?.fileUrl)
                        .into(view!!.findViewById<GridLayout>(
                            R.id.minipackContentsPreviewGrid)
                            .getChildAt(i) as ImageView)
                }
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_subscription_minipack_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageButton>(R.id.minipackDetailsToolbarBackButton)
            .setOnClickListener { activity?.onBackPressed() }

        // This is null for a blank instance, so every later use goes through safe calls.
        val packageGroup = arguments?.getParcelable<NotSubscribedErrorEntity>(KEY_PACKAGE_GROUP_TO_DISPLAY)

        val parentPackageId = arguments?.getString(KEY_PARENT_PACKAGE_ID)
        // The loaded examples arrive through the observer registered in onCreate, not here.
        if (parentPackageId != null) {
            minipackDetailsViewModel.loadMediaExamples(parentPackageId)
        }

        // setting adapters for our billing methods
        smsMethodsAdapter =
            SMSMethodsAdapter()

        view.findViewById<TextView>(R.id.minipackName).text = packageGroup?.name
        view.findViewById<TextView>(R.id.minipackHowToGetHeader).text = "How to get ".plus(packageGroup?.name)

        // get in app purchase items and filter
        val onSkuDetailsList = Observer<List<SkuDetails>> {
            // The list is rebuilt from scratch on every emission, so it reflects only what the
            // billing view model can match at that moment.
            val skuDetails = mutableListOf<SkuDetails>()

            packageGroup?.let {
                it.packages?.forEach {
                    // Only packages with a Play payment entry are looked up. A package with no
                    // matching SkuDetails is dropped without notice.
                    if (it.payments?.play != null) {
                        val realDetails = billingViewModel.matchSubscriptionIdForSkuDetails(it.id.toInt())
                        if (realDetails != null) {
                            skuDetails.add(realDetails)
                        }
                    }
                }
            }

            // Every emission installs a new layout manager and adapter instead of updating the
            // existing ones.
            val inAppPurchaseItemsRecyclerView = view.findViewById<RecyclerView>(R.id.minipackBillingMethodsRecyclerView)
            inAppPurchaseItemsRecyclerView.apply {
                layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
                adapter = object : SkuDetailsAdapter(R.layout.in_app_item) {
                    override fun onSkuDetailsClicked(item: SkuDetails) {
                        // Tapping an item starts the purchase for that SkuDetails with the hosting
                        // activity.
                        billingViewModel.makePurchase(requireActivity(), item)
                    }
                }.apply { setSkuDetailsList(skuDetails) }
            }.setVisibleOrGone(true)

            val inAppRecyclerView = view.findViewById<RecyclerView>(R.id.minipackBillingMethodsRecyclerView)
            // The separator is shown only when both lists have items. For example, 2 SKUs and 0
            // SMS packages hide it. It reads the SMS count only when a SKU list emits, so later
            // SMS list changes don't update it.
            view.findViewById<TextView>(R.id.minipackMethodORSeparator).setVisibleOrGone(
                inAppRecyclerView.adapter!!.itemCount > 0
                        && smsMethodsAdapter.itemCount > 0
            )
        }
        // Play subscriptions match only once their SKU list has arrived, after the in-app one.
        billingViewModel.inAppSkuDetailsListLiveData.observe(this, onSkuDetailsList)
        // Both LiveData share one observer, so an emission from either rebuilds the whole purchase
        // list.
        billingViewModel.subsSkuDetailsListLiveData.observe(this, onSkuDetailsList)

        // plug all the accepted SMS methods into their list
        view.findViewById<RecyclerView>(R.id.minipackSMSMethodsRecyclerView).apply {
            layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
            adapter = smsMethodsAdapter
        }
        val supportedItems = mutableListOf<ProductPackageEntity>()
        // Only packages whose parsed telco SMS methods are non-empty go into the SMS list.
        packageGroup?.packages?.forEach { if (it.parseTelcoSMSMethods().isNotEmpty()) supportedItems.add(it) }
        smsMethodsAdapter.submitList(supportedItems)
    }
}
