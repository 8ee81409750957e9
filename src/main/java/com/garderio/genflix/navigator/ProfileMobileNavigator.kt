/*
 * Phone navigation for the profile area: each open call builds one screen fragment and hands it to
 * FragmentNavigator's addFragment, which is set up with the activity's fragment manager and
 * masterContainer. When the back stack changes, the shared ProfileNavigator check runs first and
 * finishes the activity once the stack is empty. The fragment then on top decides whether the
 * public-profile button shows and what the toolbar title says. The edit screens also paint the
 * toolbar wrapper and status bar grey through greyStatusBar, which in turn calls
 * setupStatusBarColor.
 */
package com.garderio.genflix.navigator

import android.content.Context
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garderio.data.entity.OperationCashout
import com.garderio.data.entity.ProfileEntity
import com.garderio.genflix.R
import com.garderio.genflix.activity.ProfileActivity
import com.garderio.genflix.fragment.ForgotPasswordFragment
import com.garderio.genflix.fragment.MyHistoryFragment
import com.garderio.genflix.fragment.ProfileListingFragment
import com.garderio.genflix.fragment.ProfileSubEditFragment
import com.garderio.genflix.fragment.ProfileUpdateFragment
import com.garderio.genflix.fragment.RelationProfileFragment
import com.garderio.genflix.fragment.SubscriptionFragment
import com.garderio.genflix.fragment.SubscriptionProfileContainerFragment
import com.garderio.genflix.fragment.SupportFragment
import com.garderio.genflix.fragment.TransactionHistoryContainerFragment
import com.garderio.genflix.fragment.VoucherRedeemFragment
import com.garderio.genflix.fragment.WalletContainerFragment
import com.garderio.genflix.fragment.WalletGencashCashoutFragment
import com.garderio.genflix.fragment.WalletGencashCashoutSentFragment
import com.garderio.genflix.fragment.WebViewFragment
import com.garderio.shared.ui.helper.setVisibleOrGone

/**
 * Extends FragmentNavigator for the add mechanics and implements ProfileNavigator for the
 * contract; onBackStackChanged below names ProfileNavigator explicitly when calling its default.
 */
class ProfileMobileNavigator(override val profileActivity: ProfileActivity): FragmentNavigator(profileActivity.supportFragmentManager, R.id.masterContainer), ProfileNavigator {

    override fun resetOnLogOut() {

    }

    override fun openVoucherRedeem(voucherCode: String?, isDialog: Boolean?) {
        // voucherCode and isDialog are forwarded unchanged; when a caller omits them, the
        // interface defaults of null and false apply.
        addFragment(VoucherRedeemFragment.instantiate(voucherCode, isDialog))
    }

    override fun openSubscription() {
        addFragment(SubscriptionProfileContainerFragment.instantiate())
    }

    override fun openHistory() {
        addFragment(MyHistoryFragment.instantiate(false))
    }

    override fun openWebView(url: String, title: String) {
        addFragment(WebViewFragment.instantiate(url, title))
    }

    override fun openSupport() {
        addFragment(SupportFragment.instantiate())
    }

    override fun openFollower(profile: ProfileEntity, totalFollowers: Int, totalFollowing: Int) {
        addFragment(RelationProfileFragment.instantiate(profile, totalFollowers, totalFollowing, RelationProfileFragment.TabId.followers, true))
    }

    override fun openFollowing(profile: ProfileEntity, totalFollowers: Int, totalFollowing: Int) {
        addFragment(RelationProfileFragment.instantiate(profile, totalFollowers, totalFollowing, RelationProfileFragment.TabId.following, true))
    }

    override fun openDiamond() {
        // Diamond and Gencash open the same wallet container and differ only in the integer
        // passed: 0 here, 1 in openGencash.
        addFragment(WalletContainerFragment.instantiate(0))
    }

    override fun openGencash() {
        addFragment(WalletContainerFragment.instantiate(1))
    }

    override fun openCashout() {
        addFragment(WalletGencashCashoutFragment.instantiate())
    }

    override fun openCashoutSent(cashoutResponse: OperationCashout) {
        addFragment(WalletGencashCashoutSentFragment.instantiate(cashoutResponse))
    }

    override fun openTransactionHistory() {
        addFragment(TransactionHistoryContainerFragment.instantiate())
    }

    override fun onBackStackChanged() {
        // The empty-stack check runs before the title logic, and the rest of this method still
        // runs after it.
        super<ProfileNavigator>.onBackStackChanged()
        val fragment = profileActivity.supportFragmentManager.findFragmentById(R.id.masterContainer)

        // The button is visible only while the listing fragment is on top; any other fragment, or
        // null when the container is empty, hides it.
        if (fragment is ProfileListingFragment) {
            profileActivity.findViewById<ImageView>(R.id.btPublicProfile).visibility = View.VISIBLE
        }
        else
            profileActivity.findViewById<ImageView>(R.id.btPublicProfile).visibility = View.GONE

        if (fragment is ProfileListingFragment) {
            // Returning to the listing clears its selected item so no row stays highlighted.
            fragment.selectListingItem(null)
            profileActivity.findViewById<TextView>(R.id.tvToolbarTitle).setText(R.string.profile_title)
        } else if (fragment is VoucherRedeemFragment) {
            profileActivity.findViewById<TextView>(R.id.tvToolbarTitle).setText(R.string.redeem_title)
        } else if (fragment is SubscriptionFragment) {
            profileActivity.findViewById<TextView>(R.id.tvToolbarTitle).setText(R.string.subscription_title)
        } else if (fragment is MyHistoryFragment) {
            profileActivity.findViewById<TextView>(R.id.tvToolbarTitle).setText(R.string.my_history_title)

        } else if (fragment is WalletContainerFragment) {
            profileActivity.findViewById<TextView>(R.id.tvToolbarTitle).setText(R.string.my_wallet_title)
        } else if (fragment is WalletGencashCashoutFragment) {
            profileActivity.findViewById<TextView>(R.id.tvToolbarTitle).setText(R.string.cash_out_title)
        } else if (fragment is WalletGencashCashoutSentFragment) {
            // The cashout-sent screen gets a blank title instead of keeping the previous screen's
            // title.
            profileActivity.findViewById<TextView>(R.id.tvToolbarTitle).text = ""
        } else if (fragment is TransactionHistoryContainerFragment) {
            profileActivity.findViewById<TextView>(R.id.tvToolbarTitle).setText(R.string.transaction_history_title)
        } else if (fragment is SupportFragment) {
            profileActivity.findViewById<TextView>(R.id.tvToolbarTitle).setText(R.string.support_title)
        } else if (fragment is WebViewFragment) {
            // This title comes from the fragment's own title property, not from a string resource.
            profileActivity.findViewById<TextView>(R.id.tvToolbarTitle).text = fragment.title

        } else if (fragment is ProfileUpdateFragment) {
            profileActivity.findViewById<TextView>(R.id.tvToolbarTitle).setText(R.string.edit_profile)
            // Only the two edit branches touch the status bar colour; a fragment that matches no
            // branch leaves both the title and the colours as they were.
            greyStatusBar(true)
        } else if (fragment is ProfileSubEditFragment) {
            profileActivity.findViewById<TextView>(R.id.tvToolbarTitle).text = fragment.getTitle()
            greyStatusBar(true)
        }
    }

    /**
     * With true, both the toolbar wrapper and the status bar use profile_background; with false,
     * both use colorPrimaryDark, so the two always change together.
     */
    private fun greyStatusBar(isGrayColor: Boolean) {
        // gray status bar if condition met
        if (isGrayColor){
            profileActivity.findViewById<FrameLayout>(R.id.solid_toolbar_wrapper).setBackgroundColor(ContextCompat.getColor(profileActivity, R.color.profile_background))
            setupStatusBarColor(R.color.profile_background)
        }
        else{
            profileActivity.findViewById<FrameLayout>(R.id.solid_toolbar_wrapper).setBackgroundColor(ContextCompat.getColor(profileActivity, R.color.colorPrimaryDark))
            setupStatusBarColor(R.color.colorPrimaryDark)
        }
    }

    override fun openUpdateProfile() {
        greyStatusBar(true)

        // The toolbar wrapper is hidden here, and nothing in onBackStackChanged sets it back to
        // visible.
        val solidToolbar = profileActivity.findViewById(R.id.solid_toolbar_wrapper) as FrameLayout
        solidToolbar.setVisibleOrGone(false)

        if ("genflix" == "sushiroll") {
            addFragment(ProfileUpdateFragment.instantiate(true))
        } else {
            // This uses replace with no addToBackStack, so the update screen swaps out the
            // container content instead of stacking on it, and back cannot undo this transaction.
            profileActivity.supportFragmentManager.beginTransaction()
                    .replace(R.id.masterContainer, ProfileUpdateFragment.instantiate(true)).commit()
        }
    }

    override fun openForgotPassword() {
        addFragment(ForgotPasswordFragment.instantiate())
    }

    override fun openSubUpdateProfile(title: String, hint: String, value: String) {
        addFragment(ProfileSubEditFragment.instantiate(true, title, hint, value))
    }

    private fun setupStatusBarColor(colorId: Int) {
        // Window.statusBarColor exists only from Lollipop on, so older devices keep their status
        // bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = profileActivity?.getWindow()
            // The colour only takes effect when the window draws the system bar backgrounds and
            // translucent status is off, which is why both flags are set before the colour.
            window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window?.statusBarColor = ContextCompat.getColor(profileActivity, colorId)
        }
    }

}
