/*
 * Shows a subscription prompt dialog with package details, a strip of recent home carousel
 * thumbnails, and buttons to subscribe, redeem a voucher or close. The caller passes a title and a
 * voucher-only flag in the arguments. The caller also sets sourceFragment and serverError directly
 * on the instance, and the subscribe button needs both of them to start the entitlement flow.
 * Dependencies are injected in onCreate, before onViewCreated reads recentMediasStorage.
 */
package com.garderio.genflix.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.google.android.material.button.MaterialButton
import com.garderio.data.entity.ServerError
import com.garderio.genflix.R
import com.garderio.genflix.activity.ProfileActivity
import com.garderio.genflix.ui.UserEntitlementHelper
import com.garderio.genflix.ui.model.PageFriendlyId
import com.garderio.genflix.ui.widget.PackageDetailsView
import com.garderio.genflix.MainApp
import com.garderio.shared.manager.RecentMediasStorage
import com.garderio.shared.ui.helper.setVisibleOrGone

import javax.inject.Inject

class SubscriptionPromptDialogFragment : BaseDialogFragment() {

    /**
     * Set by the caller, not read from arguments; when subscribe is tapped it is passed to the
     * entitlement flow together with serverError.
     */
    var sourceFragment: Fragment? = null

    var serverError: ServerError? = null

    @Inject
    lateinit var recentMediasStorage: RecentMediasStorage


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_subscription_prompt, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppDialogTheme_SubscriptionPrompt)

        (requireActivity().application as MainApp).appComponent.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            requireView().findViewById<TextView>(R.id.dialog_title).text = it.getString(TITLE)

            val isVoucherView = it.getBoolean(IS_VOUCHER_ONLY)
            // Voucher-only mode hides the subscribe button and, below, replaces the upgrade title
            // and hides the benefits list inside the package details view.
            setVisibleOrGone(requireView().findViewById(R.id.btSubscribeNow), !isVoucherView)

            if (isVoucherView) {
                requireView().findViewById<PackageDetailsView>(R.id.packageDetailsView)
                    .findViewById<TextView>(R.id.tvUpgradeTitle).text = resources.getString(R.string.premium_voucher_content_message)
                setVisibleOrGone(requireView().findViewById<PackageDetailsView>(R.id.packageDetailsView).findViewById<LinearLayout>(R.id.layoutBenefits), false)
            }

        }

        recentMediasStorage.getPageCarousel(PageFriendlyId.home.friendlyId).observe(this, Observer {

            it?.run {
                items?.let {
                    // Takes at most the first three carousel items and keeps only those that have
                    // a portrait thumbnail URL. Five items give up to three URLs and two items
                    // give up to two, so the array may be shorter than three or empty.
                    val imageUrlArray = it.subList(0, if (it.size >= 3) 3 else it.size).mapNotNull { it.attachments?.thumbnailPortrait?.fileUrl }.toTypedArray()

                    requireView().findViewById<PackageDetailsView>(R.id.packageDetailsView).setRecentGallery(imageUrlArray)
                }
            }
        })

        requireView().findViewById<PackageDetailsView>(R.id.packageDetailsView).apply {
            // Benefits are set in every mode; in voucher-only mode their layout was already hidden
            // above.
            setBenefits(resources.getStringArray(R.array.subscription_benefits))
        }

        requireView().findViewById<TextView>(R.id.btRedeem).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Dismisses first, then opens the profile activity on its Redeem page.
                dismiss()
                startActivity(
                    ProfileActivity.launchIntent(
                        requireContext(),
                        ProfileListingFragment.PageId.Redeem,
                        param2 = true
                    )
                )
            }
        })

        requireView().findViewById<MaterialButton>(R.id.btSubscribeNow).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
                // If either sourceFragment or serverError is null, the tap only dismisses the
                // dialog.
                sourceFragment?.let { fragment ->
                    serverError?.let {
                        UserEntitlementHelper.launchUserEntitlementFlow(fragment, it)
                    }
                }

            }
        })

        requireView().findViewById<ImageView>(R.id.btClose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Tracked under the same screen name whether or not voucher-only mode is on.
        analyticsManager.trackScreenView("VoucherPopUp")
    }

    companion object {

        /**
         * Argument keys read in onViewCreated: TITLE holds the dialog title text and
         * IS_VOUCHER_ONLY the mode flag, which reads as false when absent.
         */
        const val TITLE = "TITLE"
        const val IS_VOUCHER_ONLY = "IS_VOUCHER_ONLY"

        fun instantiate(): SubscriptionPromptDialogFragment {
            return SubscriptionPromptDialogFragment()
        }
    }
}
