/*
 * Offers a subscription prompt as a dialog: a filtered list of packages taken from the arguments,
 * thumbnails from the home carousel, a benefits list, and redeem and close buttons. Dependencies
 * are injected in onCreate, and onViewCreated then reads the arguments, builds the adapter,
 * filters the packages and starts observing storage. Tapping a package's details button goes to a
 * web view, an error alert or a minipack details screen.
 */
package com.garderio.genflix.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garderio.data.entity.MediaEntity
import com.garderio.data.entity.NotSubscribedErrorEntity
import com.garderio.data.entity.SMSMethodEntity
import com.garderio.genflix.MainApp
import com.garderio.genflix.R
import com.garderio.genflix.activity.MinipackDetailsActivity
import com.garderio.genflix.activity.ProfileActivity
import com.garderio.genflix.activity.WebviewActivity
import com.garderio.genflix.ui.adapter.PackagesToSubscribeToAdapter
import com.garderio.genflix.ui.adapter.SkuDetailsAdapter
import com.garderio.genflix.ui.model.PageFriendlyId
import com.garderio.genflix.ui.widget.PackageDetailsView
import com.garderio.genflix.viewmodel.BillingViewModel
import com.garderio.shared.manager.RecentMediasStorage
import com.garderio.shared.ui.helper.setVisibleOrGone
import javax.inject.Inject
import kotlin.math.min

class SubscriptionFromErrorDialogFragment : BaseDialogFragment() {
    @Inject
    lateinit var recentMediasStorage: RecentMediasStorage
    /**
     * Assigned only when arguments exist, inside the arguments block of onViewCreated.
     */
    private lateinit var packagesAdapter: PackagesToSubscribeToAdapter
    private var inAppAdapter: SkuDetailsAdapter? = null
    private var billingViewModel: BillingViewModel? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.dialog_subscription_from_error,
            container,
            false
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before the dialog is built, and injection must come before
        // onViewCreated reads recentMediasStorage.
        setStyle(STYLE_NORMAL, R.style.AppDialogTheme_SubscriptionPrompt)
        (requireActivity().application as MainApp).appComponent.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Default title, replaced just below when a TITLE argument is present.
        requireView().findViewById<TextView>(R.id.dialog_title).text =
            resources.getString(R.string.subscription_package_upgrade_to_premium)
        arguments?.let { bundle ->
            bundle.getString(TITLE)?.let {
                requireView().findViewById<TextView>(R.id.dialog_title).text = it
            }

            packagesAdapter = object: PackagesToSubscribeToAdapter() {
                // The order of checks sets precedence: a non-empty redirection URL wins over a
                // custom message, which wins over the minipack details screen.
                override fun onMinipackDetailsButtonClicked(item: NotSubscribedErrorEntity, parentPackageId: String) {
                    requireActivity().run {
                        val redirectionUrl = item.redirectionUrl
                        if (!redirectionUrl.isNullOrEmpty()) {
                            // this@run is the hosting activity, used as the launch context.
                            startActivity(WebviewActivity.launchIntent(this@run, item.redirectionUrl!!, item.name))
                        } else if (!item.customMessage.isNullOrEmpty()) {
                            this@SubscriptionFromErrorDialogFragment.showErrorAlert(item.customMessage)
                        } else {
                            startActivity(MinipackDetailsActivity.launchForPackage(this@run, item, parentPackageId))
                        }
                    }
                }
            }
            requireView().findViewById<RecyclerView>(R.id.miscPackagesToSubscribeToRecyclerView).run {
                layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            }
            requireView().findViewById<RecyclerView>(R.id.miscPackagesToSubscribeToRecyclerView).adapter = packagesAdapter

            val privatePackages = requireArguments().getParcelableArrayList<NotSubscribedErrorEntity>(KEY_PACKAGES_TO_SUBSCRIBE_TO)
            privatePackages?.map {
                it.default
            }
            packagesAdapter.run {
                // Collects the packages to show. SMS methods are gathered only to decide whether a
                // package is kept.
                val list: java.util.ArrayList<NotSubscribedErrorEntity> = ArrayList<NotSubscribedErrorEntity>()
                privatePackages?.forEach { packageEntity ->
                    val methods = arrayListOf<SMSMethodEntity>()
                    // For example, with two telco entries where one parses to two methods and the
                    // other to none, methods holds two entries and the package is kept.
                    packageEntity?.packages?.forEach { telcoEntity ->
                        val parsedTelcoSMSMethods = telcoEntity.parseTelcoSMSMethods()
                        if (parsedTelcoSMSMethods.isNotEmpty()) methods.addAll(parsedTelcoSMSMethods)
                    }
                    // Skip packages without any SMS method unless they are the default one
                    if (methods.isEmpty() && !packageEntity.default) {
                        return@forEach
                    }
                    list.add(packageEntity)
                }
                // The filtered list replaces whatever the adapter held before.
                packagesAdapter.submitList(list)
            }

            // The separator is hidden whenever arguments are present.
            requireView().findViewById<TextView>(R.id.subsAndMiscSeparator).setVisibleOrGone(false)
        }

        recentMediasStorage.getPageCarousel(PageFriendlyId.home.friendlyId).observe(this,
            Observer<MediaEntity> { t ->
                t?.items?.let {
                    // Takes at most the first three items. Five items give three, two items give
                    // both, and an empty list gives none.
                    val recentGallery = it.subList(0, min(3, it.size))
                        .mapNotNull { mediaEntity ->
                            mediaEntity.attachments?.thumbnailPortrait?.let { attachmentEntity ->
                                attachmentEntity.fileUrl
                            }
                        }.toTypedArray()
                    // Runs on every new carousel value, each time replacing the gallery.
                    requireView().findViewById<PackageDetailsView>(R.id.packageDetailsView).setRecentGallery(recentGallery)
                }
            }
        )
        requireView().findViewById<PackageDetailsView>(R.id.packageDetailsView).run {
            // The benefits text comes from a string array resource, not from the package data.
            setBenefits(resources.getStringArray(R.array.subscription_benefits))
        }

        requireView().findViewById<TextView>(R.id.btRedeem).setOnClickListener {
            // The dialog is dismissed before the profile screen opens on its Redeem page.
            dismiss()
            startActivity(ProfileActivity.launchIntent(requireContext(), ProfileListingFragment.PageId.Redeem, param2 = true))
        }
        requireView().findViewById<ImageView>(R.id.btClose).setOnClickListener {
            dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        // Logged each time the dialog resumes, not only on first display.
        analyticsManager.trackScreenView("SubscriptionPopUp")
    }

    companion object {
        /**
         * Sets no arguments. Callers must supply KEY_PACKAGES_TO_SUBSCRIBE_TO and an optional
         * TITLE themselves, or the package list and title override are skipped.
         */
        fun instantiate(): SubscriptionFromErrorDialogFragment {
            return SubscriptionFromErrorDialogFragment()
        }

        const val KEY_PACKAGES_TO_SUBSCRIBE_TO = "KEY_PACKAGES_TO_SUBSCRIBE_TO"
        const val TITLE = "TITLE"
    }
}
