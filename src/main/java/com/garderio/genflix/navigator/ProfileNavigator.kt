/*
 * Defines the profile navigation contract that the phone and tablet navigators implement, with one
 * open method per profile screen. It also acts as a fragment back-stack listener: the default
 * onBackStackChanged finishes the profile activity when no entries remain. openAppRating defaults
 * to the shared app-store helper. Both defaults read everything they need from profileActivity.
 */
package com.garderio.genflix.navigator

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.garderio.data.entity.OperationCashout
import com.garderio.data.entity.ProfileEntity
import com.garderio.genflix.activity.ProfileActivity
import com.garderio.shared.ui.helper.openAppStoreDetails

/**
 * Navigation interface for the profile module.
 *
 */
interface ProfileNavigator : FragmentManager.OnBackStackChangedListener {

    /**
     * Implementers supply the activity; the default methods take its supportFragmentManager from
     * here.
     */
    val profileActivity: ProfileActivity

    fun resetOnLogOut()
    /**
     * Subscribe Fragment
     */
    fun openSubscription()

    /**
     * Voucher Redeem Fragment
     */
    fun openVoucherRedeem(voucherCode: String? = null, isDialog: Boolean? = false)

    /**
     * History Fragment
     */
    fun openHistory()

    /**
     * Support page
     */
    fun openSupport()

    /**
     * Supported web page
     */
    fun openWebView(url: String, title: String)

    /**
     * App Rating
     */

    fun openAppRating(context: Context) {
        // Neither navigator overrides this, so both forward the context straight to
        // openAppStoreDetails.
        return openAppStoreDetails(context)
    }

    fun openFollower(profile: ProfileEntity, totalFollowers: Int, totalFollowing: Int)
    fun openFollowing(profile: ProfileEntity, totalFollowers: Int, totalFollowing: Int)

    fun openDiamond()
    fun openGencash()
    fun openCashout()
    fun openCashoutSent(cashoutResponse: OperationCashout)
    fun openTransactionHistory()

    override fun onBackStackChanged() {
        val supportFragmentManager = profileActivity.supportFragmentManager
        val count = supportFragmentManager.backStackEntryCount

        // Any change that leaves the stack empty closes the activity, for example popping the only
        // added entry (count 1 → 0).
        if (count == 0) {
            profileActivity.finish()

        }
    }

    /**
     * openUpdateProfile
     */
    fun openUpdateProfile()

    /**
     * open forgot password
     */
    fun openForgotPassword()

    /** open sub edit */
    fun openSubUpdateProfile(title: String, hint: String, value: String)
}
