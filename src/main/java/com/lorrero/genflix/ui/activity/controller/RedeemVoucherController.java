/*
 * Runs the redeem-voucher screen. It sets up the title, hint and buttons, then sends the typed
 * code through MemberRequest when Submit is pressed. The server's result string is matched
 * case-insensitively against known codes, and each code gets its own dialog. Only success sets
 * RESULT_OK and closes the screen. An expired session logs the user out and opens login, and any
 * unknown result is shown as a toast.
 */
package com.lorrero.genflix.ui.activity.controller;

import android.app.Activity;
import android.content.Intent;

import com.lorrero.genflix.R;
import com.lorrero.genflix.base.listener.ActivityCallBack;
import com.lorrero.genflix.connection.MemberRequest;
import com.lorrero.genflix.helper.Constant;
import com.lorrero.genflix.helper.SharePref;
import com.lorrero.genflix.ui.activity.LoginActivity;
import com.lorrero.genflix.ui.activity.RedeemVoucherActivity;

public class RedeemVoucherController {
    RedeemVoucherActivity activity;

    public RedeemVoucherController(RedeemVoucherActivity activity) {
        this.activity = activity;
        setupUI();
        onRedeemVoucherSubmit();
    }

    private void setupUI(){
        activity.hideActionBar();
        activity.getTvTitle().setText(activity.getString(R.string.redeem_voucher));
        activity.getEtText().setHint(activity.getString(R.string.voucher_code));
        activity.getBtnSubmit().setText(activity.getString(R.string.submit));
        activity.getIbBack().setOnClickListener(v -> activity.finish());
    }

    private void onRedeemVoucherSubmit(){
        // The field's text is sent as typed; each tap sends a new request.
        activity.getBtnSubmit().setOnClickListener(v -> new MemberRequest(activity).onRedeemVoucher(activity.getEtText().getText().toString(), result -> {
            // Success needs OK on the dialog before RESULT_OK is set and the screen closes.
            if(result.equalsIgnoreCase(Constant.SUCCESS)){
                activity.showAlertDialog("", activity.getString(R.string.redeem_voucher_success), false, false, new ActivityCallBack() {
                    @Override
                    public void onOK() {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }else if(result.equalsIgnoreCase(Constant.VOUCHER_NOT_FOUND)){
                activity.showAlertDialog("", activity.getString(R.string.invalid_voucher_code), false, true, new ActivityCallBack() {
                    @Override
                    public void onOK() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }else if (result.equalsIgnoreCase(Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED)){
                activity.showAlertDialog(activity.getString(R.string.title_session_expired), activity.getString(R.string.message_session_expired), false, false, new ActivityCallBack() {
                    @Override
                    public void onOK() {
                        // The saved email is kept only when remember-me is on. Login is opened
                        // with startActivity, not for a result, and this screen is not closed.
                        if(!SharePref.getmInstance(activity).getRememberme()){
                            SharePref.getmInstance(activity).removeEmail();
                        }
                        SharePref.getmInstance(activity).logout();
                        Intent intent = new Intent(activity, LoginActivity.class);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }else if(result.equalsIgnoreCase(Constant.VOUCHER_IS_EXPIRED)){
                activity.showAlertDialog("", activity.getString(R.string.expired_voucher_code), false, true, new ActivityCallBack() {
                    @Override
                    public void onOK() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }else if(result.equalsIgnoreCase(Constant.VOUCHER_ALREADY_REDEEM)){
                activity.showAlertDialog("", activity.getString(R.string.voucher_already_redeem), false, true, new ActivityCallBack() {
                    @Override
                    public void onOK() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }else {
                // Any result that matches none of the constants is shown to the user as raw text.
                activity.showToast(result);
            }
        }));
    }
}
