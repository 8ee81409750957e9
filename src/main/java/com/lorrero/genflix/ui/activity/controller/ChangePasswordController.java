/*
 * Drives the change-password screen. The change button checks the three fields and, only if they
 * pass, sends the old and new password to the member service. Success shows a confirmation toast
 * and closes the screen, a token-expired answer is shown as a wrong old password, and errors
 * become toasts.
 */
package com.lorrero.genflix.ui.activity.controller;

import com.lorrero.genflix.R;
import com.lorrero.genflix.base.listener.ActivityCallBack;
import com.lorrero.genflix.connection.MemberRequest;
import com.lorrero.genflix.connection.listener.RequestCallBack;
import com.lorrero.genflix.ui.activity.ChangePasswordActivity;

public class ChangePasswordController {
    ChangePasswordActivity activity;

    public ChangePasswordController(ChangePasswordActivity activity) {
        this.activity = activity;

        activity.hideActionBar();
        onBackClicked();
        onButtonChangeClicked();
    }

    private void onButtonChangeClicked() {
        activity.getBtnChange().setOnClickListener(v -> {
            // Nothing is sent unless valid() returns true, and valid() stops at the first failing
            // check.
            if(valid()) {
                // The old and new passwords are sent as typed; the retyped field is only used by
                // the local check.
                new MemberRequest(activity).onRequestChangePassword(activity.getEtOldPassword().getText().toString(),
                        activity.getEtNewPassword().getText().toString(), new RequestCallBack() {
                            @Override
                            public void onRequestSuccess() {
                                activity.showToast(activity.getString(R.string.success_change_password));
                                activity.finish();
                            }

                            @Override
                            public void onTokenExpired() {
                                // For this request the token-expired callback is shown as a
                                // wrong-old-password dialog, and its buttons take no further
                                // action.
                                activity.showAlertDialog("", activity.getString(R.string.wrong_old_password), false, true, new ActivityCallBack() {
                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onOK() {

                                    }
                                });

                            }

                            @Override
                            public void onRequestFailed() {
                                activity.showToast("");
                            }

                            @Override
                            public void onRequestError(String message) {
                                activity.showToast(message);
                            }
                        });
            }
        });
    }

    /**
     * Runs its checks in a fixed order and returns false at the first failure, moving focus to
     * that field so only one message appears. The order is: old password empty, then new password
     * shorter than 4 characters, then new and retyped passwords not equal.
     */
    private boolean valid() {
        if(activity.getEtOldPassword().getText().toString().equalsIgnoreCase("")) {
            activity.showToast(activity.getString(R.string.please_insert_old_password));
            activity.getEtOldPassword().requestFocus();

            return false;
        }

        // Length counts characters, so "abc" (3) is rejected and "abcd" (4) passes.
        if(activity.getEtNewPassword().getText().toString().length() < 4) {
            activity.showAlertDialog("",
                    activity.getString(R.string.please_insert_password_more_than),
                    false, true, new ActivityCallBack() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onOK() {

                        }
                    });
            activity.getEtNewPassword().requestFocus();

            return false;
        }

        // The comparison uses equals, so it is case-sensitive: "Pass1" and "pass1" fail this
        // check.
        if(!activity.getEtNewPassword().getText().toString().equals(activity.getEtRetypePassword().getText().toString())) {
            activity.showAlertDialog("",
                    activity.getString(R.string.new_password_and_retype_password_not_same),
                    false, true, new ActivityCallBack() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onOK() {

                        }
                    });
            activity.getEtRetypePassword().requestFocus();

            return false;
        }

        return true;
    }

    private void onBackClicked() {
        activity.getIback().setOnClickListener(v -> activity.finish());
    }

}
