/*
 * Base for bottom sheet dialogs that injects analytics, a ViewModel factory and Gson from the app
 * component in onCreate. It offers ViewModel lookups scoped to the fragment or to its activity. It
 * also provides a toggle that keeps at most one transparent progress dialog showing.
 */
package com.garderio.genflix.fragment

import android.app.Dialog
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.garderio.genflix.MainApp
import com.garderio.genflix.analytics.AnalyticsManager
import com.garderio.genflix.ui.DialogHelper
import com.garderio.shared.dagger.ViewModelFactory
import javax.inject.Inject

abstract class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {
    @Inject
    lateinit var analyticsManager: AnalyticsManager
    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    @Inject
    lateinit var gson: Gson
    protected var progressDialog: Dialog? = null

    /**
     * Uses the injected factory, so it must not be called before onCreate has injected it.
     */
    inline fun <reified VM : ViewModel> getFragmentViewModel(): VM =
        ViewModelProviders.of(this, viewModelFactory).get(VM::class.java)

    inline fun <reified VM : ViewModel> getActivityViewModel(): VM =
        ViewModelProviders.of(requireActivity(), viewModelFactory).get(VM::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (this.requireActivity().application as MainApp).appComponent.inject(this)
    }

    fun toggleProgressDialog(show: Boolean) {
        // Skips showing and hiding alike while the activity is finishing or destroyed.
        if (activity?.isFinishing != true && activity?.isDestroyed != true) {
            if (show) {
                // Closes the previous progress dialog before replacing the reference, so it is not
                // left open with no handle.
                progressDialog?.dismiss()
                progressDialog = DialogHelper.showTransparentProgressDialog(requireContext())
            } else {
                progressDialog?.dismiss()
                progressDialog = null
            }
        }
    }
}
