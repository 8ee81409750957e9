/*
 * Lets the user enter a phone number, asks the view model for a one-time code, and on success
 * opens the code screen with that number and the register flag. The view-model observers are
 * registered in onCreate with the fragment as owner, while the click handlers are wired in
 * onViewCreated. The number is kept in phoneNumber before the request so the later otpResult
 * callback can pass it on. Register mode comes lazily from the arguments that instantiate sets,
 * and only chooses the analytics screen name.
 */
package com.garderio.genflix.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.button.MaterialButton
import com.garderio.genflix.R
import com.garderio.genflix.ui.widget.PhoneBox
import com.garderio.genflix.viewmodel.AuthenticationViewModel
import com.garderio.shared.helper.event.EventObserver

class PhoneLoginFragment : BaseAuthenticationFragment() {

    private lateinit var authenticationViewModel: AuthenticationViewModel
    /**
     * Evaluated on first access. requireArguments throws if the fragment has no arguments, so
     * build it through instantiate; a missing key reads as false.
     */
    private val isRegisterModeLazy = lazy {
        requireArguments().getBoolean(ARG_REGISTER_MODE)
    }

    /**
     * Written just before getOtpCode so the asynchronous otpResult callback opens the code screen
     * for the number that was submitted. It stays empty until the first valid submit.
     */
    private var phoneNumber: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        authenticationViewModel =
            ViewModelProviders.of(this, viewModelFactory).get(AuthenticationViewModel::class.java)
        // Only a true result navigates. A false result does nothing here, and failures reach the
        // user through the error stream below.
        authenticationViewModel.otpResult.observe(this, EventObserver {
            if (it) authenticationNavigator?.openOtp(phoneNumber, isRegisterMode)
        })
        authenticationViewModel.isInProgress.observe(this, Observer {
            toggleProgressDialog(it)
        })
        authenticationViewModel.error.observe(this, EventObserver {
            showErrorAlert(it)
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_phone_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().run {
            findViewById<ImageView>(R.id.btBack).setOnClickListener {
                authenticationNavigator?.popBackStack()
            }

            findViewById<LinearLayout>(R.id.btRegisterNow).setOnClickListener {
                authenticationNavigator?.openRegister()
            }

            findViewById<MaterialButton>(R.id.btDone).setOnClickListener {
                // A null or empty value shows the invalid-number alert and sends no request. No
                // other format check happens here.
                findViewById<PhoneBox>(R.id.phoneBox).value.let {
                    if (it.isNullOrEmpty()) {
                        showErrorAlert(getString(R.string.phone_invalid_number))
                    } else {
                        phoneNumber = it
                        authenticationViewModel.getOtpCode(it)
                    }
                }
            }

            findViewById<TextView>(R.id.btLoginEmail).setOnClickListener {
                authenticationNavigator?.openEmailLogin()
            }

            findViewById<TextView>(R.id.btSkipNow).setOnClickListener {
                // Skipping reports RESULT_OK, the same code a completed login reports elsewhere.
                authenticationNavigator?.closeAuthentication(Activity.RESULT_OK)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        trackScreenView()
    }

    private fun trackScreenView() {
        // For example, instantiate(true) tracks "RegisterMobile" and instantiate(false) tracks
        // "LoginMobile", each time the screen resumes.
        val screenName = if (isRegisterMode) { "RegisterMobile" } else { "LoginMobile" }
        analyticsManager.trackScreenView(screenName)
    }

    private val isRegisterMode: Boolean
        get() = isRegisterModeLazy.value

    companion object {
        const val ARG_REGISTER_MODE = "ARG_REGISTER_MODE"

        fun instantiate(isRegisterMode: Boolean): PhoneLoginFragment {
            return PhoneLoginFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_REGISTER_MODE, isRegisterMode)
                }
            }
        }
    }
}
