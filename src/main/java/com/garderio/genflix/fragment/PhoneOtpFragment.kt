/*
 * Checks a six-digit one-time code for the number passed in, logs the user in through the view
 * model, then closes authentication with RESULT_OK. Injection runs in onCreate. The view model,
 * its observers and the click handlers are set up in onViewCreated, and the observers use
 * viewLifecycleOwner so they follow the view's lifetime and are registered again whenever the view
 * is recreated. The number and register flag are read lazily from the arguments that instantiate
 * sets, and the flag only picks analytics names. Resend asks for a new code for the same number.
 */
package com.garderio.genflix.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.button.MaterialButton
import com.garderio.data.entity.UserEntity
import com.garderio.genflix.MainApp
import com.garderio.genflix.R
import com.garderio.genflix.analytics.ClevertapUtils
import com.garderio.genflix.ui.widget.VerificationCodeInput
import com.garderio.genflix.viewmodel.AuthenticationViewModel
import com.garderio.shared.helper.event.EventObserver

class PhoneOtpFragment : BaseAuthenticationFragment() {

    private lateinit var authenticationViewModel: AuthenticationViewModel

    /**
     * Uses arguments?. so it is null when there are no arguments. The checks compare with == true,
     * so null is treated as login mode.
     */
    private val isRegisterModeLazy = lazy {
        arguments?.getBoolean(ARG_REGISTER_MODE)
    }

    /**
     * Throws if there are no arguments, and is null if the key is missing. In that case confirm
     * and resend do nothing.
     */
    private val numberLazy = lazy {
        requireArguments().getString(ARG_NUMBER)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before onViewCreated, which builds the view model from viewModelFactory.
        super.onCreate(savedInstanceState)
        (requireActivity().application as MainApp).appComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_phone_otp, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        authenticationViewModel =
            ViewModelProviders.of(this, viewModelFactory).get(AuthenticationViewModel::class.java)

        requireView().findViewById<MaterialButton>(R.id.btConfirm).setOnClickListener {
            // A request is sent only when a number exists and the code has exactly 6 characters. A
            // 5-digit entry sends nothing and shows no message.
            number?.let { number ->
                if (requireView().findViewById<VerificationCodeInput>(R.id.otpView).value.length == 6) {
                    trackStartLoginRegister(number)
                    authenticationViewModel.loginByOtp(
                        number,
                        requireView().findViewById<VerificationCodeInput>(R.id.otpView).value
                    )
                }
            }
        }
        // Reports the logged-in user to the user-analytics helper and tracks completion, then ends
        // the flow. A null userId is tracked as "".
        authenticationViewModel.logInResult.observe(viewLifecycleOwner, Observer {
            context?.let { context ->
                ClevertapUtils.onUserLogin(context, it as UserEntity)
            }
            analyticsManager.trackCompleteLogInByPhone(it.account.userId ?: "")
            authenticationNavigator?.closeAuthentication(Activity.RESULT_OK)
        })
        authenticationViewModel.isInProgress.observe(viewLifecycleOwner, Observer {
            toggleProgressDialog(it)
        })
        authenticationViewModel.error.observe(viewLifecycleOwner, EventObserver {
            showErrorAlert(it)
        })
        requireView().findViewById<ImageView>(R.id.btBack).setOnClickListener {
            authenticationNavigator?.popBackStack()
        }
        requireView().findViewById<TextView>(R.id.tvVerification).run {
            text = getString(R.string.otp_sent_verification, number)
        }
        // There is no otpResult observer on this screen, so a resend only shows up through the
        // progress dialog or an error alert.
        requireView().findViewById<TextView>(R.id.tvResend).setOnClickListener {
            number?.let {
                authenticationViewModel.getOtpCode(it)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        trackScreenView()
    }

    private fun trackScreenView() {
        // A null flag falls to "LoginMobileOTP", just as false does.
        val screenName = if (isRegisterMode == true) { "RegisterMobileOTP" } else { "LoginMobileOTP" }
        analyticsManager.trackScreenView(screenName)
    }

    private fun trackStartLoginRegister(number: String) {
        // Runs before loginByOtp, so the start event is tracked even when the login later fails.
        if (isRegisterMode == true) {
            analyticsManager.trackStartRegisterByPhone(number)
        } else {
            analyticsManager.trackStartLoginByPhone(number)
        }
    }

    private val number: String?
        get() = numberLazy.value

    private val isRegisterMode: Boolean?
        get() = isRegisterModeLazy.value

    companion object {
        const val ARG_NUMBER = "ARG_NUMBER"
        const val ARG_REGISTER_MODE = "ARG_REGISTER_MODE"

        /**
         * The number is stored as given. The login screen passes the PhoneBox value unchanged.
         */
        fun instantiate(number: String, isRegisterMode: Boolean): PhoneOtpFragment {
            return PhoneOtpFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_NUMBER, number)
                    putBoolean(ARG_REGISTER_MODE, isRegisterMode)
                }
            }
        }
    }
}
