/*
 * Shows the login or sign-up choices (phone, email, Facebook, Google, skip) and turns the social
 * choices into one call to authenticationViewModel.loginBySocialAccount with a provider token.
 * Facebook results come back through callbackManager and facebookCallback, and Google results
 * through REQ_GPLUS, both via onActivityResult. The view model's observers then close
 * authentication on success, toggle the progress dialog and show errors. isRegisterMode is the
 * shared state: it picks the labels, the routes and the analytics flag. The view model is only
 * assigned in onViewCreated, so both social result paths assume the view has already been created.
 */
package com.garderio.genflix.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.material.button.MaterialButton
import com.garderio.data.entity.LoginResponseEntity
import com.garderio.data.entity.SocialLoginMethod
import com.garderio.data.entity.UserEntity
import com.garderio.genflix.MainApp
import com.garderio.genflix.R
import com.garderio.genflix.analytics.ClevertapUtils
import com.garderio.genflix.viewmodel.AuthenticationViewModel
import com.garderio.shared.helper.event.EventObserver

class LoginOptionsFragment : BaseAuthenticationFragment() {

    private lateinit var authenticationViewModel: AuthenticationViewModel
    /**
     * Starts false (login mode) on every new instance, and only btRegisterNow flips it.
     */
    private var isRegisterMode = false

    private var callbackManager: CallbackManager? = null

    private var googleSignInClient: GoogleSignInClient? = null

    /**
     * On success it sends the raw token string, then logs out of the Facebook SDK so its current
     * access token is cleared for the next attempt. A cancel is ignored silently, and an error
     * shows the exception's message.
     */
    private val facebookCallback = object : FacebookCallback<LoginResult> {
        override fun onSuccess(loginResult: LoginResult) {
                loginResult.accessToken.run {
                    authenticationViewModel.loginBySocialAccount(this.token, SocialLoginMethod.facebook)
                    LoginManager.getInstance().logOut()
                }
        }

        override fun onCancel() {}
        override fun onError(exception: FacebookException) { showErrorAlert(exception.localizedMessage) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity().application as MainApp).appComponent.inject(this)

        // Facebook callbackManager creation and set callback
        callbackManager = CallbackManager.Factory.create()
        // Login results only reach facebookCallback because onActivityResult forwards every result
        // to callbackManager. onDestroy removes this registration.
        LoginManager.getInstance().registerCallback(callbackManager, facebookCallback)

        // Configure sign-in to request the user's ID, email address, and basic profile. ID and basic
        // profile are included in DEFAULT_SIGN_IN.
        var gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.google_server_client_id))
            .requestEmail()
            .build()

        // Build a GoogleSignInClient with the options specified by gso.
        googleSignInClient = GoogleSignIn.getClient(requireContext(), gso)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_login_options, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Check mode to update UI
        if (isRegisterMode) updateRegisterUI() else updateLoginUI()

        /**
         * Main Actions
         **/
        view.findViewById<MaterialButton>(R.id.btLoginMobile).setOnClickListener {
            // The phone screen receives the mode, while the email button picks a different screen
            // for each mode.
            authenticationNavigator?.openPhoneLogin(isRegisterMode)
        }
        view.findViewById<MaterialButton>(R.id.btLoginEmail).setOnClickListener {
            if (isRegisterMode)
                authenticationNavigator?.openRegister()
            else
                authenticationNavigator?.openEmailLogin()
        }
        // Each toggle relabels every button and also logs a screen view for the new mode.
        view.findViewById<LinearLayout>(R.id.btRegisterNow).setOnClickListener {
            if (isRegisterMode) {
                isRegisterMode = false
                updateLoginUI()
            } else {
                isRegisterMode = true
                updateRegisterUI()
            }
        }

        /**
         * Social Media Actions
         **/
        authenticationViewModel = ViewModelProviders.of(this, viewModelFactory)[AuthenticationViewModel::class.java]
        // Only records the user with ClevertapUtils while the fragment is attached (context
        // non-null), then closes authentication with RESULT_OK.
        authenticationViewModel.logInResult.observe(viewLifecycleOwner, Observer<LoginResponseEntity> {
            context?.run { ClevertapUtils.onUserLogin(this, it as UserEntity) }
            authenticationNavigator?.closeAuthentication(Activity.RESULT_OK)
        })
        authenticationViewModel.isInProgress.observe(viewLifecycleOwner, Observer {
                toggleProgressDialog(it)
        })
        authenticationViewModel.error.observe(viewLifecycleOwner, EventObserver {
            showErrorAlert(it as Throwable)
        })


        // If a token exists and is not expired, it goes straight to the view model. An expired
        // token or no token starts the Facebook login asking for the email permission. The start
        // event is tracked in all three cases.
        view.findViewById<MaterialButton>(R.id.btLoginFacebook).setOnClickListener {
            AccessToken.getCurrentAccessToken()?.run {
                if (isExpired) {
                    LoginManager.getInstance().logInWithReadPermissions(this@LoginOptionsFragment, listOf(FB_EMAIL_PERMISSION))
                } else {
                    authenticationViewModel.loginBySocialAccount(token, SocialLoginMethod.facebook)
                }

            } ?: run {
                LoginManager.getInstance().logInWithReadPermissions(this@LoginOptionsFragment, listOf(FB_EMAIL_PERMISSION))
            }
            analyticsManager.trackStartLoginBySocialMedia(SocialLoginMethod.facebook, isRegisterMode)
        }

        // Launches Google's sign-in screen; its result comes back to onActivityResult under
        // REQ_GPLUS.
        view.findViewById<MaterialButton>(R.id.btLoginGoogle).setOnClickListener {
            val signInIntent = googleSignInClient?.signInIntent
            startActivityForResult(signInIntent, REQ_GPLUS)
            analyticsManager.trackStartLoginBySocialMedia(SocialLoginMethod.google, isRegisterMode)
        }

        /**
         * Skip Now Action
         **/
         view.findViewById<TextView>(R.id.btSkipNow).setOnClickListener {
             // Skipping closes with the same RESULT_OK as a successful login.
             authenticationNavigator?.closeAuthentication(Activity.RESULT_OK)
         }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // This is forwarded before anything else and for every request code, so Facebook's own
        // result codes are handled without a case below.
        callbackManager?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQ_GPLUS -> {
                val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                handleGplusSigninResult(task)
            }
            else -> {}
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes facebookCallback from the LoginManager singleton, which would otherwise keep a
        // reference to this fragment.
        LoginManager.getInstance().unregisterCallback(callbackManager)
    }

    /**
     * getResult throws ApiException when the sign-in failed. A cancelled sign-in shows nothing,
     * and any other status code shows its message. On success the idToken is sent, then the
     * client's signed-in account is cleared so the next tap starts a fresh sign-in.
     */
    private fun handleGplusSigninResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            val account = completedTask.getResult(ApiException::class.java)
            authenticationViewModel.loginBySocialAccount(account?.idToken!!, SocialLoginMethod.google)
            googleSignInClient?.signOut()
        } catch (e: ApiException) {
            if (e.statusCode != GoogleSignInStatusCodes.SIGN_IN_CANCELLED) { // <-- Cancelled
                showErrorAlert(e.localizedMessage)
            }
        }
    }

    /**
     * UI Updates
     **/
    private fun updateLoginUI() {
        // The safe calls make this do nothing to the labels when the view does not exist, but the
        // screen view below is still tracked.
        view?.findViewById<MaterialButton>(R.id.btLoginMobile)?.text = getString(R.string.login_with_mobile)
        view?.findViewById<MaterialButton>(R.id.btLoginEmail)?.text = getString(R.string.login_with_email)
        view?.findViewById<MaterialButton>(R.id.btLoginFacebook)?.text = getString(R.string.login_with_facebook)
        view?.findViewById<MaterialButton>(R.id.btLoginGoogle)?.text = getString(R.string.login_with_google)
        view?.findViewById<TextView>(R.id.tvAuthQuestion)?.text = getString(R.string.do_not_have_account)
        view?.findViewById<TextView>(R.id.tvAuthAction)?.text = getString(R.string.authentication_register_now)
        analyticsManager.trackScreenView("LoginOptions")
    }

    private fun updateRegisterUI() {
        // Same views as updateLoginUI with the register texts, tracked under a separate screen
        // name.
        view?.findViewById<MaterialButton>(R.id.btLoginMobile)?.text = getString(R.string.register_with_mobile)
        view?.findViewById<MaterialButton>(R.id.btLoginEmail)?.text = getString(R.string.register_with_email)
        view?.findViewById<MaterialButton>(R.id.btLoginFacebook)?.text = getString(R.string.register_with_facebook)
        view?.findViewById<MaterialButton>(R.id.btLoginGoogle)?.text = getString(R.string.register_with_google)
        view?.findViewById<TextView>(R.id.tvAuthQuestion)?.text = getString(R.string.have_an_account)
        view?.findViewById<TextView>(R.id.tvAuthAction)?.text = getString(R.string.login_now)
        analyticsManager.trackScreenView("RegisterOptions")
    }

    /**
     * Static fields, functions
     **/
    companion object {
        /**
         * Takes no arguments, so every instance opens in login mode.
         */
        fun instantiate() : LoginOptionsFragment {
            return LoginOptionsFragment()
        }

        const val FB_EMAIL_PERMISSION = "email"
        /**
         * Request code matched in onActivityResult to tell the Google sign-in result apart.
         */
        private const val REQ_GPLUS = 0
    }
}
