/*
 * Routes entitlement failures to the matching screen. Unauthorized users go to
 * AuthenticationActivity for a result, while unsubscribed users and VideoNotSubscribed server
 * errors get subscription dialogs shown on the fragment's parent fragment manager. The Throwable
 * path reads the error details as a JSON list of NotSubscribedErrorEntity. From that list it picks
 * a custom-message alert, a package subscription dialog or a voucher-only prompt. Each public
 * entry returns true when it handled the case, so callers can fall back to their own error
 * handling on false.
 */
package com.garderio.genflix.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.garderio.data.entity.NotSubscribedErrorEntity
import com.garderio.data.entity.SMSMethodEntity
import com.garderio.data.entity.ServerError
import com.garderio.data.entity.ServerErrorCode
import com.garderio.genflix.R
import com.garderio.genflix.activity.AuthenticationActivity
import com.garderio.genflix.fragment.BaseFragment
import com.garderio.genflix.fragment.SubscriptionFromErrorDialogFragment
import com.garderio.genflix.fragment.SubscriptionPromptDialogFragment
import com.garderio.shared.manager.UserManager
import timber.log.Timber

object UserEntitlementHelper {
    /**
     * The caller's activity result handling must use the same requestCode, 2093 by default.
     * Response variants other than the two matched fall through and return false.
     */
    fun launchUserEntitlementFlow(fragment: Fragment, entitlementResponse: UserManager.UserEntitlementResponse, requestCode: Int = 2093): Boolean {
        when (entitlementResponse) {
            is UserManager.UserEntitlementResponse.UnauthorizedUser -> {
                fragment.startActivityForResult(AuthenticationActivity.launchIntent(fragment.requireContext()), requestCode)
                return true
            }
            is UserManager.UserEntitlementResponse.UnSubscribedUser -> {
                launchSubscriptionPopup(fragment)
                return true
            }
        }
        return false
    }

    private fun launchSubscriptionPromptPopup(
        fragment: Fragment,
        title: String?,
        retryItem: ServerError?,
        isVoucherOnly: Boolean? = false
    ) {
        // The prompt dialog also gets the original server error and the source fragment along with
        // its arguments.
        val dialog = SubscriptionPromptDialogFragment.instantiate().apply {
            serverError = retryItem
            sourceFragment = fragment
            arguments = Bundle().apply {
                putString("TITLE", title)
                // When isVoucherOnly is null, IS_VOUCHER_ONLY is left out of the arguments rather
                // than stored as false.
                isVoucherOnly?.let {
                    putBoolean("IS_VOUCHER_ONLY", isVoucherOnly)
                }
            }
        }

        dialog.show(
                fragment.parentFragmentManager, null)
    }

    /**
     * These overloads differ only in the arguments they attach: none, a title, or the package
     * list.
     */
    private fun launchSubscriptionPopup(fragment: Fragment) {
        val dialog = SubscriptionFromErrorDialogFragment.instantiate()
        dialog.show(
                fragment.parentFragmentManager, null)
    }

    private fun launchSubscriptionPopup(fragment: Fragment, title: String?) {
        val dialog = SubscriptionFromErrorDialogFragment.instantiate().apply {
            arguments = Bundle().apply {
                putString("TITLE", title)
            }
        }
        dialog.show(
                fragment.parentFragmentManager, null)
    }

    private fun launchSubscriptionPopup(fragment: Fragment, packagesToSubscribeTo: ArrayList<NotSubscribedErrorEntity>) {
        val dialog = SubscriptionFromErrorDialogFragment.instantiate().apply {
            arguments = Bundle().apply {
                putParcelableArrayList("KEY_PACKAGES_TO_SUBSCRIBE_TO", packagesToSubscribeTo)
            }
        }
        dialog.show(
            fragment.parentFragmentManager, null)
    }

    fun <F : Fragment> launchUserEntitlementFlow(fragment: F, serverError: Throwable): Boolean {
        // Only a ServerError carrying the VideoNotSubscribed code is handled; any other throwable
        // returns false.
        if (serverError is ServerError && serverError.errorResponse.error.code == ServerErrorCode.VideoNotSubscribed.errorCode) {
            val type = object : TypeToken<ArrayList<NotSubscribedErrorEntity>>() {}.type
            // Gson yields null here when the details string is null, and every later use checks
            // for that.
            val packagesToSubscribeTo: ArrayList<NotSubscribedErrorEntity>? = Gson().fromJson(serverError.errorResponse.error.details, type)

            // Keep packages that can be subscribed by SMS or are marked as default
            val filteredPackages = ArrayList<NotSubscribedErrorEntity>().apply {
                // An entry is kept if any of its packages yields at least one SMS method, or if it
                // is marked default. For example, an entry whose two packages give zero and one
                // methods is kept.
                packagesToSubscribeTo?.onEach {
                    val telcoMethods = ArrayList<SMSMethodEntity>()
                    it.packages.map {
                        it.parseTelcoSMSMethods()
                    }.forEach {
                        if (it.isNotEmpty()) {
                            telcoMethods.addAll(it)
                        }
                    }
                    val isSMSSubscribable = telcoMethods.isNotEmpty()
                    Timber.i("package default ${it.default}")
                    if (isSMSSubscribable || it.default) {
                        add(it)
                    }
                }
            }
            // Show custom message
            if (packagesToSubscribeTo != null && packagesToSubscribeTo.size > 0 && !packagesToSubscribeTo[0].customMessage.isNullOrEmpty()) {
                (fragment as? BaseFragment)?.showErrorAlert(packagesToSubscribeTo[0].customMessage!!)
            } else {
                // Reached only when the first entry has no custom message. The dialog receives the
                // full parsed list; filteredPackages only decides whether any entry qualifies.
                if (filteredPackages.isNotEmpty() && packagesToSubscribeTo != null) {
                    launchSubscriptionPopup(fragment, packagesToSubscribeTo)
                } else {
                    // With no qualifying entry or no parsed list, it falls back to a voucher-only
                    // prompt showing the redeem message and carrying the error for retry.
                    launchSubscriptionPromptPopup(fragment, fragment.getString(R.string.redeem_message), serverError, true)
                }
            }
            // Returns true for every VideoNotSubscribed ServerError, whichever branch ran.
            return true
        }
        return false
    }

    fun launchUserEntitlementPromptFlow(fragment: Fragment, serverError: Throwable): Boolean {
        if (serverError is ServerError) {
            // Repeats the code check, then delegates to the Throwable flow above.
            if (serverError.errorResponse.error.code == ServerErrorCode.VideoNotSubscribed.errorCode) {
                launchUserEntitlementFlow(fragment, serverError)
                return true
            }
        }
        return false
    }

    /**
     * Takes the error code as a plain string. On a match it shows the subscription dialog with
     * only the title and no package list.
     */
    fun launchUserEntitlementFlow(fragment: Fragment, serverError: String?, title: String?): Boolean {
        if (serverError == ServerErrorCode.VideoNotSubscribed.errorCode) {
            launchSubscriptionPopup(fragment, title)
            return true
        }
        return false
    }
}
