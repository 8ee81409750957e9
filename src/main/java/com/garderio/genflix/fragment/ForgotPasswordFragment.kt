/*
 * Runs the forgot-password screen: the user enters an email, or gets one prefilled from the stored
 * account, and submits a reset request through AuthenticationViewModel. ProfileViewModel is shared
 * with the hosting activity and supplies the account. AuthenticationViewModel belongs to this
 * fragment and reports progress, errors and success back through LiveData observers registered in
 * onCreate. A successful request shows a confirmation alert, and dismissing it pops the back
 * stack.
 */
package com.garderio.genflix.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.garderio.data.entity.UserEntity
import com.garderio.genflix.R
import com.garderio.genflix.viewmodel.AuthenticationViewModel
import com.garderio.genflix.viewmodel.ProfileViewModel
import com.garderio.shared.helper.event.EventObserver
import com.garderio.shared.ui.helper.setVisibleOrGone
import kotlinx.android.synthetic.main.fragment_forgot_password.*

class ForgotPasswordFragment : BaseAuthenticationFragment() {

    companion object {
        fun instantiate(): ForgotPasswordFragment {
            return ForgotPasswordFragment()
        }
    }

    private lateinit var authenticationViewModel: AuthenticationViewModel
    private lateinit var profileViewModel: ProfileViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to the activity, so it sees the same account state as other fragments in that
        // activity, while the authentication model below is private to this fragment.
        profileViewModel = ViewModelProviders.of(requireActivity(), viewModelFactory).get(ProfileViewModel::class.java)

        authenticationViewModel = ViewModelProviders.of(this, viewModelFactory).get(AuthenticationViewModel::class.java)

        // Only a true result triggers the confirmation, so a false emission is ignored here.
        authenticationViewModel.forgotPasswordResult.observe(this, Observer {
            if (it) notifyPasswordResetSubmitted()
        })

        authenticationViewModel.isInProgress.observe(this, Observer {
            toggleProgressDialog(it)
        })

        authenticationViewModel.error.observe(this, EventObserver {
            showErrorAlert(it)
        })

        // accountObserver is a property initialised during construction, so it is already set when
        // onCreate runs.
        profileViewModel.liveUserAccount.observe(this, accountObserver)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_forgot_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        etEmail.addTextChangedListener(EmailTextWatcher(etEmail, tvInvalidEmail))

        btResetPassword.setOnClickListener {
            checkEmptyEmailField(etEmail, tvInvalidEmail)
            // Relies on checkEmptyEmailField making tvInvalidEmail visible on failure; GONE or
            // VISIBLE both block the request, and the address is trimmed before sending.
            if (tvInvalidEmail.visibility == View.INVISIBLE) {
                authenticationViewModel.forgotPassword(etEmail.text.trim().toString())
            }
        }
        btBack.setOnClickListener {
            activity?.onBackPressed()
        }
    }

    private fun notifyPasswordResetSubmitted() {
        // The alert's dismiss callback is what leaves the screen, so the user stays here until
        // they acknowledge it.
        showErrorAlert(getString(R.string.submit_reset_password)) { _, _ ->
            authenticationNavigator?.popBackStack()
        }
    }

    override fun onResume() {
        super.onResume()
        analyticsManager.trackScreenView("ForgotPassword")
    }

    private fun updateProfileStateUI(user: UserEntity?) {
        // With no user, both fields are left as the user typed them.
        user ?: return

        user.account.apply {
            // Mask the local part of the address after its first three characters
            etEmailAutofill.setText(this.email?.replace("(?<=.{3}).(?=.*@)".toRegex(), "*"))
            etEmailAutofill.setVisibleOrGone(true)
            // The hidden etEmail keeps the full address, so the reset button submits the real
            // email while only the masked copy is shown.
            etEmail.setText(this.email)
            etEmail.setVisibleOrGone(false)
        }

    }

    private val accountObserver = object : Observer<UserEntity?> {
        override fun onChanged(entity: UserEntity?) {
            updateProfileStateUI(entity)
        }
    }
}
