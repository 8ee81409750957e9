/*
 * The constructor reads the reset token from the opening link, then shapes the form and wires both
 * buttons. setUpForm reads the token at once, so the token has to be set before it runs. Each
 * press of Send checks the email first and then picks one of two requests by whether a token is
 * present. Both requests share one set of callbacks that differ only in the success message, so a
 * failure reads the same in either mode.
 */
package com.lorrero.genflix.ui.activity.controller;

import android.net.Uri;
import android.view.View;

import com.lorrero.genflix.R;
import com.lorrero.genflix.base.listener.ActivityCallBack;
import com.lorrero.genflix.connection.MemberRequest;
import com.lorrero.genflix.connection.listener.RequestCallBack;
import com.lorrero.genflix.helper.Constant;
import com.lorrero.genflix.ui.activity.ForgotPasswordActivity;

/**
 * Forgot password. Opened plainly, it asks the server to send a reset to the entered email. Opened
 * with a link that carries the reset token, it sets the new password for that email.
 */
public class ForgotPasswordController {
    ForgotPasswordActivity activity;
    String resetToken;

    public ForgotPasswordController(ForgotPasswordActivity activity) {
        this.activity = activity;
        Uri link = activity.getIntent().getData();
        // No link, or a link without that parameter, gives null, and the screen works in the
        // send-a-reset mode.
        resetToken = link != null ? link.getQueryParameter(Constant.token) : null;

        activity.hideActionBar();
        setUpForm();
        onBackClicked();
        onSendClicked();
    }

    /**
     * The password fields show only with a reset token.
     */
    private void setUpForm() {
        // GONE rather than INVISIBLE, so the hidden fields take no space in the form.
        int passwordVisibility = resetToken == null ? View.GONE : View.VISIBLE;
        activity.getEtNewPassword().setVisibility(passwordVisibility);
        activity.getEtRetypePassword().setVisibility(passwordVisibility);
    }

    private void onSendClicked() {
        activity.getBtnSend().setOnClickListener(v -> {
            String email = activity.getEtEmail().getText().toString();
            // An empty email is refused in both modes before any request is made.
            if (email.equalsIgnoreCase("")) {
                activity.showToast(activity.getString(R.string.please_insert_email));
                activity.getEtEmail().requestFocus();
            } else if (resetToken == null) {
                new MemberRequest(activity).onRequestForgotPassword(email, callBack(R.string.reset_password_sent));
            } else if (validPassword()) {
                new MemberRequest(activity).onResetPassword(email, resetToken,
                        activity.getEtNewPassword().getText().toString(), callBack(R.string.success_change_password));
            }
        });
    }

    /**
     * Success shows successMessage and closes the screen on OK.
     */
    private RequestCallBack callBack(int successMessage) {
        return new RequestCallBack() {
            @Override
            public void onRequestSuccess() {
                // With no No button and the dialog not cancelable, pressing OK is the only way
                // out, and it closes the screen.
                activity.showAlertDialog("", activity.getString(successMessage), false, false, new ActivityCallBack() {
                    @Override
                    public void onOK() {
                        activity.finish();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }

            @Override
            public void onRequestFailed() {
                // The server refused the email, whichever request was sent.
                activity.showToast(activity.getString(R.string.email_not_registered));
            }

            @Override
            public void onRequestError(String message) {
                activity.showToast(message);
            }

            @Override
            public void onTokenExpired() {
                // Reached when the token from the link is no longer accepted.
                activity.showToast(activity.getString(R.string.reset_link_expired));
            }
        };
    }

    /**
     * The checks of the change password screen: at least 4 characters, typed twice alike.
     */
    private boolean validPassword() {
        // Length is counted in chars: "abc" is rejected and "abcd" passes.
        if (activity.getEtNewPassword().getText().toString().length() < 4) {
            activity.showToast(activity.getString(R.string.please_insert_password_more_than));
            activity.getEtNewPassword().requestFocus();
            return false;
        }
        // The comparison is exact and case-sensitive, so "Pass1" and "pass1" do not match.
        if (!activity.getEtNewPassword().getText().toString().equals(activity.getEtRetypePassword().getText().toString())) {
            activity.showToast(activity.getString(R.string.new_password_and_retype_password_not_same));
            activity.getEtRetypePassword().requestFocus();
            return false;
        }
        return true;
    }

    private void onBackClicked() {
        // Back only closes this screen; nothing typed is kept.
        activity.getBack().setOnClickListener(v -> activity.finish());
    }
}
