/*
 * Base for the app's fragments: onCreate first injects dependencies from the application's
 * component, then uses the injected factory to get view models and watches the profile view
 * model's account. Each account that arrives updates analytics and crash-report user identifiers.
 * Subclasses get helpers for progress dialogs, top window insets, tablet checks, toasts and error
 * alerts. showErrorAlert(Throwable) tries specific server codes first, then an offline check, then
 * the parsed server message or a generic text. The injected fields are lateinit, so nothing that
 * reads them may run before onCreate.
 */
package com.garderio.genflix.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import com.google.gson.Gson
import com.garderio.data.entity.ServerError
import com.garderio.data.entity.ServerErrorCode
import com.garderio.data.entity.UserEntity
import com.garderio.data.utils.parseServerError
import com.garderio.genflix.MainApp
import com.garderio.genflix.R
import com.garderio.genflix.activity.BaseActivity
import com.garderio.genflix.analytics.AnalyticsManager
import com.garderio.genflix.analytics.ClevertapUtils
import com.garderio.genflix.analytics.CrashlyticsUtils
import com.garderio.genflix.ui.DialogHelper
import com.garderio.genflix.viewmodel.ProfileViewModel
import com.garderio.shared.dagger.ViewModelFactory
import com.garderio.shared.usecase.ClearUserDataUsecase
import java.net.UnknownHostException
import javax.inject.Inject

abstract class BaseFragment : Fragment() {
    @Inject lateinit var viewModelFactory: ViewModelFactory
    @Inject lateinit var gson: Gson
    @Inject lateinit var analyticsManager: AnalyticsManager
    @Inject lateinit var clearUserDataUsecase: ClearUserDataUsecase

    private lateinit var profileViewModel: ProfileViewModel

    /**
     * Scoped to this fragment, so the view model is cleared along with it; calling this before
     * onCreate throws because viewModelFactory is not yet injected.
     */
    inline fun <reified VM: ViewModel> getFragmentViewModel(): VM {
        return ViewModelProviders.of(this, viewModelFactory).get(VM::class.java)
    }

    /**
     * Scoped to the host activity, so fragments of one activity asking for the same type share one
     * instance; requireActivity throws when the fragment is detached.
     */
    inline fun <reified VM: ViewModel> getActivityViewModel(): VM {
        return ViewModelProviders.of(this.requireActivity(), viewModelFactory).get(VM::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity().application as MainApp)
            .appComponent
            .inject(this)
        // Injection above must come first because the factory is lateinit; the observer's owner is
        // the fragment, so the subscription follows the fragment's lifecycle, not its view's.
        profileViewModel = ViewModelProviders.of(this, viewModelFactory).get(ProfileViewModel::class.java)
        profileViewModel.liveUserAccount.observe(this, accountObserver)
    }

    protected fun applyWindowInsets() {
        // Pads only the top of the root view, by the system window top inset, and returns the
        // insets unconsumed so child views still get them; requireView means this must be called
        // after the view exists.
        ViewCompat.setOnApplyWindowInsetsListener(requireView())
        { _, windowInsets: WindowInsetsCompat ->
            requireView().setPadding(0, windowInsets.systemWindowInsetTop, 0, 0)
            windowInsets
        }
        // Asks for a fresh insets pass, so the listener runs even if insets were already
        // dispatched before it was set.
        ViewCompat.requestApplyInsets(requireView())
    }

    /**
     * Holds at most one dialog; each branch of toggleProgressDialog dismisses the current one
     * before replacing or clearing it.
     */
    protected var progressDialog: Dialog? = null

    /** Shows or hides an indeterminate progress dialog */
    fun toggleProgressDialog(show: Boolean) {
        if (activity?.isFinishing == true || activity?.isDestroyed == true) {
            // Make sure we don't end up trying to show a dialog on a
            // destroyed activity
            progressDialog?.dismiss()
            progressDialog = null
        } else if (show) {
            // Dismissing first keeps repeated show calls from stacking several dialogs.
            progressDialog?.dismiss()
            progressDialog = DialogHelper.showTransparentProgressDialog(requireContext())
        } else {
            progressDialog?.dismiss()
            progressDialog = null
        }
    }

    /**
     * Null accounts are ignored; device info needs a context and is skipped while detached, but
     * user identifiers and the telco property are still set.
     */
    private val accountObserver = Observer<UserEntity> { account ->
        account?.let {
            context?.let {
                ClevertapUtils.setClevertapDeviceInfo(it)
            }
            ClevertapUtils.setClevertapUserIdentifiers(it)
            CrashlyticsUtils.setCrashlyticsUserIdentifiers(it)
            account.telco?.operator?.let { analyticsManager.setUserProperty("telco", it) }
        }
    }

    /**
     * Read once, on first use, which must be after attach since requireContext throws otherwise.
     */
    private val tablet: Boolean by lazy {
        (requireContext().applicationContext as MainApp).isTablet
    }

    protected fun isTablet() = tablet

    /**
     * The first matching case shows its alert and returns, so the cases are checked in order and
     * later ones never see an error an earlier one handled; the token-expired case clears stored
     * user data before showing its alert.
     */
    fun showErrorAlert(error: Throwable, onClose: ((DialogInterface, Int) -> Unit)? = null) {
        if (error is ServerError) {
            if (error.errorResponse.error.code == ServerErrorCode.CategoryLiveShow.errorCode &&
                error.errorResponse.error.getDetailMessage()!!.contains("missingProperty: 'categoryId'")) {
                showErrorAlert(getString(R.string.select_tag_category_live_show))
                return
            }

            if (error.errorResponse.error.code == ServerErrorCode.TokenExpired.errorCode) {
                clearUserDataUsecase.clearUserData()
                showErrorAlert(getString(R.string.token_expired_please_relogin))
                return
            }

            // Linear scan over the table; a ServerError whose code has no entry falls through to
            // the offline and generic steps below.
            ServerErrorMessage.values().forEach {
                if (it.serverErrorCode == error.errorResponse.error.code) {
                    showErrorAlert(getString(it.errorMessage), onClose)
                    return
                }
            }
        }

        // only if offline, then show the error alert
        if (error is UnknownHostException && (activity as BaseActivity).connectivityLiveData.value == false) {
            showErrorAlert(getString(R.string.error_offline), onClose)
            return
        }

        // Reached when nothing above matched, including an UnknownHostException while connectivity
        // is true or still null; the unknown-error text is used when parsing yields null.
        showErrorAlert(error.parseServerError(gson) ?: getString(R.string.error_unknown), onClose)
    }

    /**
     * Maps server error codes to message resources; a new entry is picked up by
     * showErrorAlert(Throwable) with no other change.
     */
    enum class ServerErrorMessage(val serverErrorCode: String, @StringRes val errorMessage: Int) {
        OtpTooQuickRetry(ServerErrorCode.OtpTooQuickRetry.errorCode, R.string.error_please_retry)
    }

    fun showErrorAlert(message: String, onClose: ((DialogInterface, Int) -> Unit)? = null) {
        // Does nothing while the host activity is finishing or destroyed, so late errors cannot
        // show a dialog on a dead window.
        if (activity?.isFinishing == true || activity?.isDestroyed == true) return
        DialogHelper.showErrorDialog(requireContext(), message, onClose)
    }

    fun showErrorToast(error: Throwable) {
        // Uses the same parser as showErrorAlert but skips its code-specific and offline handling.
        Toast
            .makeText(
                requireContext(),
                error.parseServerError(gson),
                Toast.LENGTH_LONG
            )
            .show()
    }

    fun showToast(message: String) {
        Toast
            .makeText(
                requireContext(),
                message,
                Toast.LENGTH_LONG
            )
            .show()
    }
}
