/*
 * Injects the fragment's dependencies from the application component in onCreate, then gives
 * subclasses view-model lookup through the injected factory, one tracked progress dialog, error
 * alerts mapped from thrown errors, top inset padding and a cached tablet flag. The lateinit
 * fields are set only by that injection, so the helpers that use them work only after onCreate.
 */
package com.garderio.genflix.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import com.google.gson.Gson
import com.garderio.data.entity.ServerError
import com.garderio.data.entity.ServerErrorCode
import com.garderio.data.utils.parseServerError
import com.garderio.genflix.MainApp
import com.garderio.genflix.R
import com.garderio.genflix.activity.BaseActivity
import com.garderio.genflix.analytics.AnalyticsManager
import com.garderio.genflix.ui.DialogHelper
import com.garderio.shared.dagger.ViewModelFactory
import java.net.UnknownHostException
import javax.inject.Inject

abstract class BaseDialogFragment : DialogFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    @Inject
    lateinit var gson: Gson
    @Inject
    lateinit var analyticsManager: AnalyticsManager

    /**
     * Scoped to this fragment, so the view model is cleared with it, while getActivityViewModel
     * shares one instance with the activity and its other fragments.
     */
    inline fun <reified VM : ViewModel> getFragmentViewModel(): VM {
        return ViewModelProviders.of(this, viewModelFactory).get(VM::class.java)
    }

    inline fun <reified VM : ViewModel> getActivityViewModel(): VM {
        return ViewModelProviders.of(requireActivity(), viewModelFactory).get(VM::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity().application as MainApp).appComponent.inject(this)
    }

    /**
     * Pads only the top, redoing it each time insets are dispatched; requestApplyInsets triggers
     * the first pass. Call only once the view exists, since requireView throws before that.
     */
    protected fun applyWindowInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(requireView()) { _, insets ->
            requireView().setPadding(0, insets.systemWindowInsetTop, 0, 0)
            insets
        }
        ViewCompat.requestApplyInsets(requireView())
    }

    protected var progressDialog: Dialog? = null
    /**
     * Showing again dismisses the previous dialog first, so at most one is tracked; calls are
     * ignored while the activity is finishing or destroyed.
     */
    fun toggleProgressDialog(show: Boolean) {
        if (activity?.isFinishing == true || activity?.isDestroyed == true) {
            return
        }

        if (show) {
            progressDialog?.dismiss()
            progressDialog = DialogHelper.showTransparentProgressDialog(requireContext())
        } else {
            progressDialog?.dismiss()
            progressDialog = null
        }
    }

    /**
     * Chooses the message in order: a mapped server error code, then the offline string if host
     * lookup failed and the activity reports no connectivity, then the parsed server message, else
     * the unknown-error string. The cast assumes a BaseActivity host.
     */
    fun showErrorAlert(error: Throwable, onClose: ((DialogInterface, Int) -> Unit)? = null) {
        if (error is ServerError) {
            ServerErrorMessage.values().forEach {
                if (it.serverErrorCode == error.errorResponse.error.code) {
                    showErrorAlert(getString(it.errorMessage), onClose)
                    return
                }
            }
        }

        if (error is UnknownHostException && (activity as BaseActivity).connectivityLiveData.value == false) {
            showErrorAlert(getString(R.string.error_offline), onClose)
            return
        }

        showErrorAlert(error.parseServerError(gson) ?: getString(R.string.error_unknown), onClose)
    }
    fun showErrorAlert(message: String, onClose: ((DialogInterface, Int) -> Unit)? = null) {
        if (activity?.isFinishing == true || activity?.isDestroyed == true) {
            return
        }
        DialogHelper.showErrorDialog(requireContext(), message, onClose)
    }

    fun showErrorToast(error: Throwable) {
        Toast.makeText(requireContext(), error.parseServerError(gson), Toast.LENGTH_LONG).show()
    }

    /**
     * Codes not listed here fall through to the generic checks in showErrorAlert.
     */
    enum class ServerErrorMessage(val serverErrorCode: String, @StringRes val errorMessage: Int) {
        OtpTooQuickRetry(ServerErrorCode.OtpTooQuickRetry.errorCode, R.string.error_please_retry)
    }

    /**
     * Computed on first access, which needs an attached context.
     */
    private val tablet: Boolean by lazy {
        (requireContext().applicationContext as MainApp).isTablet
    }

    protected fun isTablet(): Boolean {
        return tablet
    }

}
