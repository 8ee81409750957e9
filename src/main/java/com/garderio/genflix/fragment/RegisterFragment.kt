/*
 * Runs the email registration screen. Each tap on Register re-checks the form by showing or hiding
 * the tvInvalid labels, then reads those same labels back to decide whether to submit. A true
 * registerResult starts a login with the same trimmed email and password. The login result reports
 * the user to analytics and closes authentication with RESULT_OK. Observers bind to
 * viewLifecycleOwner, so they stop when the view is destroyed.
 */
package com.garderio.genflix.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.button.MaterialButton
import com.garderio.data.entity.LoginResponseEntity
import com.garderio.genflix.MainApp
import com.garderio.genflix.R
import com.garderio.genflix.analytics.ClevertapUtils
import com.garderio.genflix.viewmodel.AuthenticationViewModel
import com.garderio.shared.helper.event.EventObserver
import kotlinx.android.synthetic.main.fragment_register.*

class RegisterFragment : BaseAuthenticationFragment() {

    private lateinit var authenticationViewModel: AuthenticationViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity().application as MainApp).appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_register, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.btBack).setOnClickListener {
            authenticationNavigator?.popBackStack()
        }

        val etEmail = view.findViewById<EditText>(R.id.etEmail)
        val etEmailEditField = view.findViewById<EditText>(R.id.etEmail)
        val tvInvalidEmail = view.findViewById<TextView>(R.id.tvInvalidEmail)
        etEmail.addTextChangedListener(EmailTextWatcher(etEmailEditField, tvInvalidEmail))

        view.findViewById<MaterialButton>(R.id.btRegister).setOnClickListener {
            // Each check sets its own error label to visible or invisible; the combined test below
            // depends on these side effects rather than on any return value.
            checkEmptyField(etFullName, tvInvalidFullName)
            checkEmptyEmailField(etEmail, tvInvalidEmail)
            checkPasswordField()

            val passwordText = etConfirmPassword.text.toString()
            // Both sides are trimmed, so "secret1 " and " secret1" match. The isNotEmpty test runs
            // on the untrimmed confirmation text.
            if (passwordText.isNotEmpty() && passwordText.trim() == etPassword.text.trim().toString()) {
                tvInvalidConfirmPassword.visibility = View.INVISIBLE
            } else {
                tvInvalidConfirmPassword.visibility = View.VISIBLE
            }

            // The visibility of the four error labels is the only record of validation, so
            // registration is sent only when every label is INVISIBLE.
            if (tvInvalidFullName.visibility == View.INVISIBLE
                && tvInvalidEmail.visibility == View.INVISIBLE
                && tvInvalidPassword.visibility == View.INVISIBLE
                && tvInvalidConfirmPassword.visibility == View.INVISIBLE) {

                analyticsManager.trackStartRegisterByEmail(etEmail.text.trim().toString())
                authenticationViewModel.register(etEmail.text.trim().toString(),
                    etPassword.text.trim().toString(),
                    etFullName.text.trim().toString())
            }
        }

        view.findViewById<TextView>(R.id.btLoginNow).setOnClickListener {
            authenticationNavigator?.openEmailLogin()
        }

        view.findViewById<TextView>(R.id.btSkipNow).setOnClickListener {
            authenticationNavigator?.closeAuthentication(AppCompatActivity.RESULT_CANCELED)
        }

        authenticationViewModel = ViewModelProviders.of(this, viewModelFactory)
            .get(AuthenticationViewModel::class.java)


        // Log in with the same credentials once registration succeeds
        authenticationViewModel.registerResult.observe(viewLifecycleOwner, Observer{ result ->

            if (result) {
                // These are the same trimmed values that were sent to register, so the new account
                // is logged in directly.
                authenticationViewModel.login(
                    etEmail.text.trim().toString(),
                    etPassword.text.trim().toString()
                )
            }

        })

        authenticationViewModel.logInResult.observe(viewLifecycleOwner,
            Observer<LoginResponseEntity> { loginResult ->

                context?.let {
                    ClevertapUtils.onUserLogin(it, loginResult)
                }

                // A null userId is reported as an empty string.
                analyticsManager.trackCompleteRegisterByEmail(loginResult.account.userId ?: "")

                // RESULT_OK is sent only after login succeeds; a successful registration alone
                // does not close the flow.
                authenticationNavigator?.closeAuthentication(AppCompatActivity.RESULT_OK)
            }
        )

        authenticationViewModel.isInProgress.observe(viewLifecycleOwner, Observer { isLoading ->
            toggleProgressDialog(isLoading)
        })

        authenticationViewModel.error.observe(viewLifecycleOwner, EventObserver<Throwable> { error ->
            showErrorAlert(error)
        })
    }

    // Checks length after trimming: "" shows invalid_password, "abc" (3 < 8) shows
    // too_short_password, and "abcdefgh" hides the label. The inner else-if is always true once
    // the outer test holds.
    private fun checkPasswordField() {
        if (etPassword.text.trim().length < MIN_LENGTH_PASSWORD) {
            tvInvalidPassword.visibility = View.VISIBLE

            if(etPassword.text.trim().isEmpty()) {
                tvInvalidPassword.setText(R.string.invalid_password)
            }else if(etPassword.text.trim().length < MIN_LENGTH_PASSWORD){
                tvInvalidPassword.setText(R.string.too_short_password)
            }
        } else {
            tvInvalidPassword.visibility = View.INVISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        // Reports this screen under the fixed name "RegisterEmail" each time the fragment resumes.
        analyticsManager.trackScreenView("RegisterEmail")
    }

    companion object {
        /**
         * Minimum password length, counted after surrounding whitespace is trimmed.
         */
        private const val MIN_LENGTH_PASSWORD = 8
        fun instantiate() = RegisterFragment()
    }
}
