/*
 * Base for authentication screens that takes an AuthenticationNavigator from its host and offers
 * helpers that show or hide a validation message. The navigator is set in onAttach only when the
 * host implements the interface, and it is cleared in onDetach. It is therefore null while the
 * fragment is detached or hosted elsewhere, so callers must null-check it. The helpers toggle
 * between VISIBLE and INVISIBLE, so the error text keeps its space in the layout.
 */
package com.garderio.genflix.fragment

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.garderio.genflix.navigator.AuthenticationNavigator
import com.garderio.shared.helper.Utils

abstract class BaseAuthenticationFragment : BaseFragment()
{
    var authenticationNavigator: AuthenticationNavigator? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        
        if (context is AuthenticationNavigator)
            authenticationNavigator = context
    }

    override fun onDetach() {
        super.onDetach()
        authenticationNavigator = null
    }

    /**
     * Shows the error only when the field is empty; any text at all, even spaces, hides it.
     */
    fun checkEmptyField(etInfo: EditText, tvInvalid: TextView) {
        if (etInfo.getText().isEmpty()) {
            tvInvalid.visibility = View.VISIBLE
        } else {
            tvInvalid.visibility = View.INVISIBLE
        }
    }

    /**
     * The error appears when the field is empty or when Utils.isValidEmail rejects the text.
     */
    fun checkEmptyEmailField(etEmail: EditText, tvInvalidEmail: TextView) {
        if (etEmail.getText().isEmpty() || !Utils.isValidEmail(etEmail.getText()))
        {
            tvInvalidEmail.visibility = View.VISIBLE
        }
        else
        {
            tvInvalidEmail.visibility = View.INVISIBLE
        }
    }

    /**
     * Validates the whole text after every edit and sets isSelected on the field while it is
     * invalid.
     */
    open class EmailTextWatcher(var emailEditText: EditText,
                                var errorTextView: TextView)
        : TextWatcher
    {
        override fun afterTextChanged(s: Editable?)
        {
            if (!Utils.isValidEmail(s.toString())) {
                errorTextView.visibility = View.VISIBLE
                emailEditText.isSelected = true
            } else {
                errorTextView.visibility = View.INVISIBLE
                emailEditText.isSelected = false
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int)
        {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int)
        {
        }
    }
}
