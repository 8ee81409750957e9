/*
 * Runs the sign-in flow as a stack of fragments in one container, starting from the login options
 * screen. Fragments drive the flow through the navigator methods: each open call swaps in the next
 * screen and pushes it on the back stack, so Back returns to the previous screen. popBackStack
 * steps back explicitly, and closeAuthentication ends the flow with a result code.
 */
package com.garderio.genflix.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.garderio.genflix.R
import com.garderio.genflix.fragment.EmailLoginFragment
import com.garderio.genflix.fragment.ForgotPasswordFragment
import com.garderio.genflix.fragment.LoginOptionsFragment
import com.garderio.genflix.fragment.PhoneLoginFragment
import com.garderio.genflix.fragment.PhoneOtpFragment
import com.garderio.genflix.fragment.RegisterFragment
import com.garderio.genflix.navigator.AuthenticationNavigator

class AuthenticationActivity : BaseActivity(), AuthenticationNavigator {

    companion object {
        fun launchIntent(context: Context): Intent = Intent(context, AuthenticationActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_authentication)

        // Only on first creation; after recreation the fragment manager restores the shown
        // fragment itself, and adding another here would put a second screen in the container.
        if (savedInstanceState == null) {
            val f = LoginOptionsFragment.instantiate()
            // Not added to the back stack, so Back from the options screen leaves the activity
            // instead of showing an empty container.
            supportFragmentManager.beginTransaction().replace(R.id.fl_fragment_content, f).commit()
        }
    }

    override fun openRegister() {
        val f = RegisterFragment.instantiate()
        replaceFragment(f)
    }

    override fun openPhoneLogin(isRegisterMode: Boolean) {
        val f = PhoneLoginFragment.instantiate(isRegisterMode)
        replaceFragment(f)
    }

    override fun openEmailLogin() {
        val f = EmailLoginFragment.instantiate()
        replaceFragment(f)
    }

    override fun openForgotPassword() {
        val f = ForgotPasswordFragment.instantiate()
        replaceFragment(f)
    }

    override fun openOtp(phone: String, isRegisterMode: Boolean) {
        val f = PhoneOtpFragment.instantiate(phone, isRegisterMode)
        replaceFragment(f)
    }

    override fun popBackStack() {
        supportFragmentManager.popBackStack()
    }

    override fun closeAuthentication(result: Int) {
        // The code goes to whichever activity started this one for a result, for example through
        // launchIntent.
        setResult(result)
        finish()
    }

    /**
     * The null name means entries can only be popped one at a time, in order.
     */
    private fun replaceFragment(f: Fragment) {
        supportFragmentManager.beginTransaction()
                .replace(R.id.fl_fragment_content, f)
                .addToBackStack(null)
                .commit()
    }
}
