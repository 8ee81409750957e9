/*
 * Tablet navigation for the profile area: screens open in the detailContainer pane while the
 * listing stays in masterContainer. Most open calls go through replaceFragment, which swaps the
 * detail content without a back-stack entry. The sub-edit and forgot-password screens use
 * addFragment instead, which hides the current detail fragment and stacks the new one so back
 * returns to it. resetOnLogOut empties the detail pane and clears the listing selection.
 * Back-stack handling comes only from the ProfileNavigator default.
 */
package com.garderio.genflix.navigator

import androidx.fragment.app.Fragment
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
import com.garderio.genflix.fragment.SubscriptionProfileContainerFragment
import com.garderio.genflix.fragment.SupportContainerFragment
import com.garderio.genflix.fragment.TransactionHistoryContainerFragment
import com.garderio.genflix.fragment.VoucherRedeemFragment
import com.garderio.genflix.fragment.WalletContainerFragment
import com.garderio.genflix.fragment.WalletGencashCashoutFragment
import com.garderio.genflix.fragment.WalletGencashCashoutSentFragment
import com.garderio.genflix.fragment.WebViewFragment

/**
 * There is no base class here; every transaction goes straight through the activity's
 * supportFragmentManager.
 */
class ProfileTabletNavigator(override val profileActivity: ProfileActivity) : ProfileNavigator {

    override fun openVoucherRedeem(voucherCode: String?, isDialog: Boolean?) {
        replaceFragment(R.id.detailContainer, VoucherRedeemFragment.instantiate(voucherCode, isDialog))
    }

    override fun openSubscription() {
        replaceFragment(R.id.detailContainer, SubscriptionProfileContainerFragment.instantiate())
    }

    override fun openHistory() {
        replaceFragment(R.id.detailContainer, MyHistoryFragment.instantiate(false))
    }

    override fun openSupport() {
        // The tablet shows SupportContainerFragment, where the phone navigator shows
        // SupportFragment.
        replaceFragment(R.id.detailContainer, SupportContainerFragment.instantiate())
    }

    override fun openFollower(profile: ProfileEntity, totalFollowers: Int, totalFollowing: Int) {
        replaceFragment(R.id.detailContainer, RelationProfileFragment.instantiate(profile, totalFollowers, totalFollowing, RelationProfileFragment.TabId.followers, true))

    }

    override fun openFollowing(profile: ProfileEntity, totalFollowers: Int, totalFollowing: Int) {
        replaceFragment(R.id.detailContainer, RelationProfileFragment.instantiate(profile, totalFollowers, totalFollowing, RelationProfileFragment.TabId.following, true))
    }

    override fun openDiamond() {
        replaceFragment(R.id.detailContainer, WalletContainerFragment.instantiate(0))
    }

    override fun openGencash() {
        replaceFragment(R.id.detailContainer, WalletContainerFragment.instantiate(1))
    }


    override fun openCashout() {
        replaceFragment(R.id.detailContainer, WalletGencashCashoutFragment.instantiate())
    }

    override fun openCashoutSent(cashoutResponse: OperationCashout) {
        replaceFragment(R.id.detailContainer, WalletGencashCashoutSentFragment.instantiate(cashoutResponse))
    }

    override fun openTransactionHistory() {
        replaceFragment(R.id.detailContainer, TransactionHistoryContainerFragment.instantiate())
    }

    override fun openWebView(url: String, title: String) {
        replaceFragment(R.id.detailContainer, WebViewFragment.instantiate(url, title))
    }

    override fun openUpdateProfile() {
        // This passes false where the phone navigator passes true for the same fragment.
        replaceFragment(R.id.detailContainer, ProfileUpdateFragment.instantiate(false))
    }

    override fun openSubUpdateProfile(title: String, hint: String, value: String) {
        // The fragment is added rather than replaced, so leaving it shows the earlier screen
        // again. Example: the update screen is in the detail pane, addFragment hides it and stacks
        // the sub-edit (count 0 → 1), and back pops it (1 → 0) and shows the update screen again.
        addFragment(R.id.detailContainer, ProfileSubEditFragment.instantiate(false, title, hint, value))
    }

    override fun openForgotPassword() {
        addFragment(R.id.detailContainer, ForgotPasswordFragment.instantiate())
    }

    override fun resetOnLogOut() {
        // This is null when the detail pane is empty; in that case only the listing selection is
        // reset.
        val backstackFragment = profileActivity.supportFragmentManager.findFragmentById(R.id.detailContainer)
        if (backstackFragment != null) {
            profileActivity.supportFragmentManager.beginTransaction()
                    .remove(backstackFragment)
                    .commit()
        }

        (profileActivity.supportFragmentManager.findFragmentById(R.id.masterContainer) as? ProfileListingFragment)?.selectListingItem(null)
    }

    /**
     * With no addToBackStack, the previous detail fragment is removed for good and back cannot
     * restore it.
     */
    private fun replaceFragment(id: Int, fragment: Fragment) {
        profileActivity.supportFragmentManager.beginTransaction()
                .replace(id, fragment)
                .commit()
    }

    /**
     * Hiding keeps the earlier fragment and its state alive. The null-named back-stack entry lets
     * a pop reverse both the hide and the add in one step.
     */
    private fun addFragment(id: Int, fragment: Fragment) {
        val currentFragment = profileActivity.supportFragmentManager.findFragmentById(id)
        val transaction = profileActivity.supportFragmentManager.beginTransaction()

        if (currentFragment != null) {
            transaction.hide(currentFragment)
        }

        transaction.addToBackStack(null)
                .add(id, fragment)
                .commit()
    }
}
