/*
 * Registers a new account and then signs straight in with the same credentials. The constructor
 * wires the screen: it hides the action bar, gives the telco list a horizontal layout and an
 * adapter, makes back finish the activity and attaches the register handler. A register click runs
 * the field checks first, then the register request. Only its success starts the login request.
 * Outcomes that are not successes are reported in an alert dialog or a toast, and the screen stays
 * open, except a token-expired login, which closes it.
 */
package com.lorrero.genflix.ui.activity.controller;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;

import com.lorrero.genflix.R;
import com.lorrero.genflix.adapter.RegisterTelcoListAdapter;
import com.lorrero.genflix.base.listener.ActivityCallBack;
import com.lorrero.genflix.connection.MemberRequest;
import com.lorrero.genflix.connection.listener.RequestCallBack;
import com.lorrero.genflix.helper.Constant;
import com.lorrero.genflix.helper.Helper;
import com.lorrero.genflix.model.TelcoModel;
import com.lorrero.genflix.ui.activity.RegisterActivity;

import java.util.ArrayList;

/**
 * Registers with email and password, then logs in with them. The caller gets RESULT_OK with
 * KEY_FROM=register, which LoginController passes on so the account screen offers the packages.
 */
public class RegisterController {
    RegisterActivity activity;
    /**
     * The list handed to the adapter, which holds this same instance; nothing in this controller
     * ever adds to it.
     */
    ArrayList<TelcoModel> telcoData = new ArrayList<>();

    public RegisterController(RegisterActivity activity) {
        this.activity = activity;
        activity.hideActionBar();
        setUpTelcoList();
        onBackClicked();
        // Every step above dereferences views through the activity's getters, so the controller
        // must be built only once those views exist.
        onRegisterClicked();
    }

    /**
     * No request gives telcos, so the list stays empty.
     */
    private void setUpTelcoList() {
        activity.getListTelco().setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        activity.getListTelco().setAdapter(new RegisterTelcoListAdapter(activity, telcoData));
    }

    private void onRegisterClicked() {
        activity.getBtnRegister().setOnClickListener(v -> {
            if (valid()) {
                // Read once per click and captured by the callbacks, so the follow-up login uses
                // exactly these values even if the fields are edited while the request runs.
                String email = activity.getEtEmail().getText().toString();
                String password = activity.getEtPassword().getText().toString();
                new MemberRequest(activity).onRequestRegister(email, password, new RequestCallBack() {
                    @Override
                    public void onRequestSuccess() {
                        // The account now exists; a failure from here on is reported by the login
                        // callbacks, not as a failed registration.
                        login(email, password);
                    }

                    /**
                     * For register this means the email is already registered.
                     */
                    @Override
                    public void onTokenExpired() {
                        showMessage(activity.getString(R.string.email_already_registered));
                    }

                    @Override
                    public void onRequestFailed() {
                        showMessage(activity.getString(R.string.register_failed));
                    }

                    @Override
                    public void onRequestError(String message) {
                        activity.showToast(message);
                    }
                });
            }
        });
    }

    private void login(String email, String password) {
        new MemberRequest(activity).onRequestLogin(Helper.base64Encode(email + ":" + password), new RequestCallBack() {
            @Override
            public void onRequestSuccess() {
                Intent intent = new Intent();
                intent.putExtra(Constant.KEY_FROM, Constant.register);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }

            @Override
            public void onTokenExpired() {
                // Finishes without setting a result, so the caller receives the default
                // RESULT_CANCELED instead of the register marker.
                activity.finish();
            }

            @Override
            public void onRequestFailed() {
                // Registration has already succeeded at this point, so this message appears for an
                // account that does exist.
                showMessage(activity.getString(R.string.wrong_username_or_password));
            }

            @Override
            public void onRequestError(String message) {
                activity.showToast(message);
            }
        });
    }

    /**
     * Email not empty, password at least 4 characters, as on the change password screen.
     */
    private boolean valid() {
        // Only a field with no characters fails; whitespace counts as content. Checks run in order
        // and the first failure returns, so the password is checked only after the email is
        // non-empty.
        if (activity.getEtEmail().getText().toString().equalsIgnoreCase("")) {
            activity.showToast(activity.getString(R.string.please_insert_email));
            activity.getEtEmail().requestFocus();
            return false;
        }
        // A length of 3, such as "abc", is rejected and 4, such as "abcd", passes; content is not
        // otherwise checked.
        if (activity.getEtPassword().getText().toString().length() < 4) {
            showMessage(activity.getString(R.string.please_insert_password_more_than));
            activity.getEtPassword().requestFocus();
            return false;
        }
        return true;
    }

    private void showMessage(String message) {
        // An empty title and callbacks that do nothing, so closing the dialog only dismisses it
        // and the form keeps its input.
        activity.showAlertDialog("", message, false, true, new ActivityCallBack() {
            @Override
            public void onOK() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void onBackClicked() {
        activity.getBack().setOnClickListener(v -> activity.finish());
    }
}
