/*
 * Email and password sign-in screen that inflates its layout, routes the back, forgot-password,
 * register and skip taps to authenticationNavigator, and starts a login through
 * AuthenticationViewModel. A login tap runs checkEmptyField on both inputs and proceeds only if
 * both error labels are then INVISIBLE. It then records analytics and calls login. Results come
 * back through the view model's LiveData: success closes authentication with RESULT_OK, and
 * progress and errors drive the base class's dialog helpers.
 */
package com.garderio.genflix.fragment

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.button.MaterialButton
import com.garderio.genflix.MainApp
import com.garderio.genflix.R
import com.garderio.genflix.analytics.ClevertapUtils
import com.garderio.genflix.viewmodel.AuthenticationViewModel
import com.garderio.shared.helper.event.EventObserver

class EmailLoginFragment : BaseAuthenticationFragment() {

    private lateinit var authenticationViewModel: AuthenticationViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity().application as MainApp).appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_email_login, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.btBack).setOnClickListener {
            // The safe call means every navigation tap silently does nothing while
            // authenticationNavigator is null.
            authenticationNavigator?.popBackStack()
        }

        requireView().findViewById<MaterialButton>(R.id.btLogin).setOnClickListener {
            // Both checks always run, so both error labels update even when the email already
            // fails.
            checkEmptyField(requireView().findViewById(R.id.etEmail), requireView().findViewById(R.id.tvInvalidEmail))
            checkEmptyField(requireView().findViewById(R.id.etPassword), requireView().findViewById(R.id.tvInvalidPassword))

            if (requireView().findViewById<TextView>(R.id.tvInvalidEmail).visibility == View.INVISIBLE && requireView().findViewById<TextView>(R.id.tvInvalidPassword).visibility == View.INVISIBLE) {
                // The trimmed email is tracked and then sent. The password is trimmed too, so
                // leading or trailing spaces never reach login.
                analyticsManager.trackStartLoginByEmail(requireView().findViewById<EditText>(R.id.etEmail).text.trim().toString())
                authenticationViewModel.login(
                        requireView().findViewById<EditText>(R.id.etEmail).text.trim().toString(),
                        requireView().findViewById<EditText>(R.id.etPassword).text.trim().toString())
            }
        }

        requireView().findViewById<TextView>(R.id.btForgotPassword).setOnClickListener {
            authenticationNavigator?.openForgotPassword()
        }

        requireView().findViewById<LinearLayout>(R.id.btRegisterNow).setOnClickListener {
            authenticationNavigator?.openRegister()
        }

        requireView().findViewById<TextView>(R.id.btSkipNow).setOnClickListener {
            // Skipping closes with RESULT_CANCELED, unlike the RESULT_OK a successful login sends.
            authenticationNavigator?.closeAuthentication(Activity.RESULT_CANCELED)
        }

        requireView().findViewById<EditText>(R.id.etPassword).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // The login button only becomes usable once the password is longer than 4 characters
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Length is measured before trimming: "abcd" keeps the button off, while "    a"
                // (length 5) turns it on even though login later receives just "a".
                requireView().findViewById<MaterialButton>(R.id.btLogin).isActivated = requireView().findViewById<EditText>(R.id.etPassword).text.length > 4
                requireView().findViewById<MaterialButton>(R.id.btLogin).isEnabled = requireView().findViewById<EditText>(R.id.etPassword).text.length > 4
            }
        })

        // Assigning the lateinit here is enough because the login click listener reads it only on
        // a tap, after onViewCreated has finished.
        authenticationViewModel = ViewModelProviders.of(this, viewModelFactory).get(AuthenticationViewModel::class.java)
        // Observers use viewLifecycleOwner, so they detach when the view is destroyed. A null
        // userId is tracked as an empty string.
        authenticationViewModel.logInResult.observe(viewLifecycleOwner, Observer {
            context?.let { ctx -> ClevertapUtils.onUserLogin(ctx, it) }
            analyticsManager.trackCompleteLogInByEmail(it.account.userId ?: "")
            authenticationNavigator?.closeAuthentication(Activity.RESULT_OK)
        })
        authenticationViewModel.isInProgress.observe(viewLifecycleOwner, Observer { toggleProgressDialog(it) })
        authenticationViewModel.error.observe(viewLifecycleOwner, EventObserver { showErrorAlert(it) })
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back to this screen from the back stack logs
        // another view.
        analyticsManager.trackScreenView("LoginEmail")
    }

    companion object {
        /**
         * Creates a fragment with no arguments.
         */
        fun instantiate() = EmailLoginFragment()
    }
}
