/*
 * Fills an editable profile form from the values in SharePref and sends all five fields in one
 * update request when save is pressed. Only a successful request toasts, sets RESULT_OK and
 * finishes. The other outcomes show a toast and leave the form open with its input.
 */
package com.lorrero.genflix.ui.activity.controller;

import android.app.Activity;

import com.lorrero.genflix.R;
import com.lorrero.genflix.connection.MemberRequest;
import com.lorrero.genflix.connection.listener.RequestCallBack;
import com.lorrero.genflix.helper.SharePref;
import com.lorrero.genflix.ui.activity.UpdateProfilActivity;

/**
 * Shows the stored profile and sends the edited one. The phone number is sent with the country
 * code the picker holds. Success returns RESULT_OK, on which the account screen reloads the
 * profile.
 */
public class UpdateProfilController {
    UpdateProfilActivity activity;

    public UpdateProfilController(UpdateProfilActivity activity) {
        this.activity = activity;
        activity.hideActionBar();
        setUpForm();
        activity.getBack().setOnClickListener(v -> activity.finish());
        onSaveClicked();
    }

    private void setUpForm() {
        SharePref pref = SharePref.getmInstance(activity);
        // Done before the stored number is set below, so the picker already has the phone field
        // when it receives that number.
        activity.getCcp().registerCarrierNumberEditText(activity.getEtPhoneNumber());
        activity.getEtFullName().setText(pref.getFullName());
        activity.getEtEmail().setText(pref.getEmail());
        // An empty stored number is skipped, leaving the picker and phone field as they were.
        if (!pref.getPhoneNumber().equalsIgnoreCase("")) {
            activity.getCcp().setFullNumber(pref.getPhoneNumber());
        }
        activity.getEtGender().setText(pref.getGender());
        activity.getEtBirthDate().setText(pref.getBirthDate());
    }

    private void onSaveClicked() {
        // Every field is read at click time, with no validation, so empty fields are sent as empty
        // strings; each click builds a new MemberRequest.
        activity.getBtnSave().setOnClickListener(v -> new MemberRequest(activity).onRequestUpdateProfil(
                activity.getEtFullName().getText().toString(),
                activity.getEtEmail().getText().toString(),
                activity.getCcp().getFullNumber(),
                activity.getEtGender().getText().toString(),
                activity.getEtBirthDate().getText().toString(),
                new RequestCallBack() {
                    @Override
                    public void onRequestSuccess() {
                        activity.showToast(activity.getString(R.string.success_update_profile));
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }

                    @Override
                    public void onTokenExpired() {
                        // Only a toast: the screen stays open and no result is set, so the caller
                        // does not reload.
                        activity.showToast(activity.getString(R.string.message_session_expired));
                    }

                    @Override
                    public void onRequestFailed() {
                        activity.showToast("");
                    }

                    @Override
                    public void onRequestError(String message) {
                        activity.showToast(message);
                    }
                }));
    }
}
