/*
 * Forgot-password screen that binds the email, new password and retyped password fields, the send
 * button and back button, then creates ForgotPasswordController, which reaches them through the
 * getters.
 */
package com.lorrero.genflix.ui.activity;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.lorrero.genflix.R;
import com.lorrero.genflix.base.GenflixActivity;
import com.lorrero.genflix.ui.activity.controller.ForgotPasswordController;

public class ForgotPasswordActivity extends GenflixActivity {

    /**
     * Email and both password fields are collected together on one screen; any checks on them
     * belong to the controller.
     */
    EditText etEmail;
    EditText etNewPassword;
    EditText etRetypePassword;
    Button btnSend;
    ImageButton back;

    @Override
    public void initItem() {
        etEmail = (EditText) findViewById(R.id.forgot_password_etEmail);
        btnSend = (Button) findViewById(R.id.forgot_password_btnSend);
        back = (ImageButton) findViewById(R.id.forgot_password_back);
        etNewPassword = (EditText) findViewById(R.id.forgot_password_etNewPassword);
        etRetypePassword = (EditText) findViewById(R.id.forgot_password_etRetypePassword);
        // The controller is not stored, so no result, lifecycle or back-press callback is
        // forwarded to it.
        new ForgotPasswordController(this);
    }

    public EditText getEtEmail() {
        return etEmail;
    }

    public Button getBtnSend() {
        return btnSend;
    }

    public ImageButton getBack() {
        return back;
    }

    public EditText getEtNewPassword() {
        return etNewPassword;
    }

    public EditText getEtRetypePassword() {
        return etRetypePassword;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_forgot_password;
    }




}
