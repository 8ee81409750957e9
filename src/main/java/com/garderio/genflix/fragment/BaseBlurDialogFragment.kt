/*
 * Base for dialog fragments that blur the screen behind them, including the action bar. Its
 * dependencies are injected from the app component in onCreate, before subclasses use the
 * ViewModel helpers. It also lets subclasses show or hide a single transparent progress dialog.
 */
package com.garderio.genflix.fragment

import android.app.Dialog
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import com.garderio.genflix.MainApp
import com.garderio.genflix.analytics.AnalyticsManager
import com.garderio.genflix.ui.DialogHelper
import com.garderio.shared.dagger.ViewModelFactory
import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment
import javax.inject.Inject

abstract class BaseBlurDialogFragment : SupportBlurDialogFragment() {
    @Inject
    lateinit var analyticsManager: AnalyticsManager
    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    protected var progressDialog: Dialog? = null

    /**
     * Fixed blur radius handed to the blur library.
     */
    override fun getBlurRadius(): Int = 7

    /**
     * Scoped to this fragment, whereas getActivityViewModel returns the instance shared by the
     * activity and its other fragments.
     */
    inline fun <reified VM : ViewModel> getFragmentViewModel(): VM =
        ViewModelProviders.of(this, viewModelFactory).get(VM::class.java)

    inline fun <reified VM : ViewModel> getActivityViewModel(): VM =
        ViewModelProviders.of(requireActivity(), viewModelFactory).get(VM::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (this.requireActivity().application as MainApp).appComponent.inject(this)
    }

    override fun isActionBarBlurred(): Boolean = true

    fun toggleProgressDialog(show: Boolean) {
        // Does nothing, not even hiding, while the activity is finishing or destroyed.
        if (activity?.isFinishing != true && activity?.isDestroyed != true) {
            if (show) {
                // Dismisses any earlier dialog before storing the new one, so that only one
                // tracked progress dialog is showing at a time.
                progressDialog?.dismiss()
                progressDialog = DialogHelper.showTransparentProgressDialog(requireContext())
            } else {
                progressDialog?.dismiss()
                progressDialog = null
            }
        }
    }
}
