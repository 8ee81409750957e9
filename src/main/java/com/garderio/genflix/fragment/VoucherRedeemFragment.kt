/*
 * Shows a voucher-code form that, after a yes/no confirmation, asks VoucherRedeemViewModel to
 * redeem the trimmed code and logs each stage to analytics. Arguments built by instantiate can
 * prefill the code and switch on dialog mode, where Back and the toolbar back button finish the
 * host activity. The view model is created and observed in onCreate, before any view exists. Its
 * LiveData then drives the fragment: errors show an alert, progress toggles a dialog, and results
 * show a success toast.
 */
package com.garderio.genflix.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.button.MaterialButton
import com.garderio.genflix.R
import com.garderio.genflix.activity.ProfileActivity
import com.garderio.genflix.viewmodel.VoucherRedeemViewModel
import com.garderio.shared.helper.event.EventObserver
import com.garderio.shared.ui.helper.setSafeOnClickListener
import com.garderio.shared.ui.helper.setVisibleOrInvisible

class VoucherRedeemFragment : BaseFragment() {
    companion object {
        const val KEY_VOUCHER_CODE = "KEY_VOUCHER_CODE"
        const val KEY_IS_DIALOG = "KEY_IS_DIALOG"

        /**
         * voucherCode is stored even when null. A null isDialog leaves the key out, so getBoolean
         * later reads it as false.
         */
        fun instantiate(voucherCode: String? = null, isDialog: Boolean? = false) = VoucherRedeemFragment().apply {
            arguments = Bundle().also {
                it.putString(KEY_VOUCHER_CODE, voucherCode)
                if (isDialog != null)
                    it.putBoolean(KEY_IS_DIALOG, isDialog)
            }
        }
    }

    private lateinit var voucherRedeemViewModel: VoucherRedeemViewModel
    private val voucherCode: String? by lazy { arguments?.getString(KEY_VOUCHER_CODE) }
    /**
     * getBoolean yields false for a missing key, so this is null only when the fragment has no
     * arguments at all.
     */
    private val isDialog by lazy { arguments?.getBoolean(KEY_IS_DIALOG) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The observers are bound to the fragment, not its view, so they survive view recreation.
        // Their bodies call requireView(), so they must only fire while a view exists.
        voucherRedeemViewModel = ViewModelProviders.of(this, viewModelFactory).get(VoucherRedeemViewModel::class.java)
        voucherRedeemViewModel.error.observe(this, errorObserver)
        voucherRedeemViewModel.isInProgress.observe(this, progressObserver)
        voucherRedeemViewModel.voucherRedeemResult.observe(this, resultObserver)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_voucher_redeem, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Handle Back button when shown as a dialog
        if (isDialog == true) {
            // Passing the fragment as owner removes this callback when the fragment is destroyed.
            // Until then, Back finishes the activity instead of popping the back stack.
            requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    activity?.finish()
                }
            })

            (activity as ProfileActivity).findViewById<ImageView>(R.id.btToolbarBack).setSafeOnClickListener {
                activity?.finish()
            }
        }

        requireView().findViewById<TextView>(R.id.tvMessage).setVisibleOrInvisible(isTablet())

        // Set Focus
        requireView().findViewById<EditText>(R.id.etCode).requestFocus()

        // Redeem
        requireView().findViewById<MaterialButton>(R.id.btRedeem).setOnClickListener {
            // The analytics bundle captures the code at tap time. Redemption re-reads the field
            // when the user confirms.
            val bundle = bundleOf(
                    Pair("voucherCode", requireView().findViewById<EditText>(R.id.etCode).text.toString().trim())
            )

            analyticsManager.trackEvent("InputVoucher", bundle)

            AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
                    .setMessage(R.string.voucher_confirm_message)
                    .setPositiveButton(R.string.action_yes) { _, _ ->
                        // Redeem Voucher
                        voucherRedeemViewModel.redeemVoucher(requireView().findViewById<EditText>(R.id.etCode).text.toString().trim())
                        analyticsManager.trackEvent("SubmitVoucher", bundle)
                    }
                    .setNegativeButton(R.string.action_no) { dialog, _ ->
                        dialog.dismiss()
                        analyticsManager.trackEvent("CancelRedeemVoucher", bundle)
                    }
                    .show()
        }

        // Textfield
        requireView().findViewById<EditText>(R.id.etCode).setText(voucherCode)
    }

    override fun onResume() {
        super.onResume()

        analyticsManager.trackScreenView("RedeemVoucher")
    }

    /**
     * Failure analytics log whatever the field holds when the error arrives, which may differ from
     * the submitted code.
     */
    private val errorObserver = EventObserver<Throwable> {
        showErrorAlert(it)

        val bundle = bundleOf(
                Pair("voucherCode", requireView().findViewById<EditText>(R.id.etCode).text.toString().trim())
        )

        analyticsManager.trackEvent("FailedRedeemVoucher", bundle)
    }

    private val progressObserver: Observer<Boolean> = Observer {
        toggleProgressDialog(it)
    }

    /**
     * The Boolean payload is not inspected. Any emission shows the success toast and logs
     * SuccessRedeemVoucher.
     */
    private val resultObserver: Observer<Boolean> = Observer {
        val bundle = bundleOf(
                Pair("voucherCode", requireView().findViewById<EditText>(R.id.etCode).text.toString().trim())
        )

        Toast.makeText(requireContext(), getString(R.string.voucher_redeem_successfully), Toast.LENGTH_LONG).show()

        analyticsManager.trackEvent("SuccessRedeemVoucher", bundle)
    }
}
