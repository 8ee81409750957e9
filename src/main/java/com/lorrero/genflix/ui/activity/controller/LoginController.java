/*
 * Drives the login screen. It wires the back, register, forgot-password and login controls, plus a
 * tap on the password field's right icon that shows or hides the text. Login sends the email and
 * password as one encoded value and, on success, records an analytics event and finishes with
 * RESULT_OK. Registration is started for a result, and onActivityResult, which the activity must
 * forward, closes this screen with RESULT_OK when registration succeeds.
 */
package com.lorrero.genflix.ui.activity.controller;

import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;

import com.appsflyer.AppsFlyerLib;
import com.lorrero.genflix.R;
import com.lorrero.genflix.base.listener.ActivityCallBack;
import com.lorrero.genflix.connection.MemberRequest;
import com.lorrero.genflix.connection.listener.RequestCallBack;
import com.lorrero.genflix.helper.Constant;
import com.lorrero.genflix.helper.Helper;
import com.lorrero.genflix.helper.SharePref;
import com.lorrero.genflix.ui.activity.ForgotPasswordActivity;
import com.lorrero.genflix.ui.activity.LoginActivity;
import com.lorrero.genflix.ui.activity.RegisterActivity;

import java.util.HashMap;
import java.util.Map;

public class LoginController {
    LoginActivity activity;
    /**
     * Whether the password text is shown; it starts hidden and flips on each tap of the icon.
     */
    private boolean isShow = false;

    public LoginController(LoginActivity activity) {
        this.activity = activity;

        activity.hideActionBar();
        onBackClicked();
        onRegisterClicked();
        onLoginClicked();
        onForgotPasswordClicked();
        onShowHidePassword();
    }

    private void onShowHidePassword() {
        // A tap counts only on ACTION_UP when the raw x is at or past the field's right edge minus
        // the width of the right compound drawable, which is index 2 in the left, top, right,
        // bottom order.
        activity.getEtPassword().setOnTouchListener((v, event) -> {
            if(event.getAction() == MotionEvent.ACTION_UP) {
                if(event.getRawX() >= activity.getEtPassword().getRight() -
                        activity.getEtPassword().getCompoundDrawables()[2].getBounds().width()) {
                    if(isShow) {
                        isShow = false;
                        activity.getEtPassword().setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_hide_password,0);
                        // Setting a PasswordTransformationMethod masks the text again, while null
                        // in the other branch shows it as plain text.
                        activity.getEtPassword().setTransformationMethod(new PasswordTransformationMethod());
                    }else {
                        isShow = true;
                        activity.getEtPassword().setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_view_password,0);
                        activity.getEtPassword().setTransformationMethod(null);
                    }

                    // Both paths return false, so the touch still reaches the field's own handling
                    // and focus and cursor keep working.
                    return false;
                }
            }

            return false;
        });
    }

    /**
     * Builds the attribute map for the af_login analytics event. The member id is read from
     * SharePref at call time, which is after the login request has succeeded.
     */
    final Map<String, Object> getDetailAttr(){
        Map<String, Object> map = new HashMap<>();

        map.put("member_id", SharePref.getmInstance(activity).getMemberId());
        map.put(Constant.device_id, Helper.getDeviceId(activity));
        map.put(Constant.app_id, Constant.packageName);
        map.put(Constant.os_name, Constant.android);
        map.put(Constant.app_version, Constant.versionApp);

        return map;
    }


    private void onLoginClicked() {
        activity.getBtnLogin().setOnClickListener((v)-> {
            // The credentials are joined as email + ":" + password and base64-encoded into one
            // value. The fields are sent as typed, without any local check.
            new MemberRequest(activity).onRequestLogin(Helper.base64Encode(activity.getEtEmail().getText().toString() + ":" +
                    activity.getEtPassword().getText().toString()), new RequestCallBack() {
                @Override
                public void onRequestSuccess() {
                    // On success, remember-me is switched off, the event is tracked, the
                    // activity's own intent is tagged as coming from login, and the screen closes
                    // with RESULT_OK and no result intent.
                    SharePref.getmInstance(activity).setRememberMe(false);
                    AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "af_login", getDetailAttr());
                    activity.getIntent().putExtra(Constant.KEY_FROM, Constant.login);
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }

                @Override
                public void onTokenExpired() {
                    // Token expiry here removes the stored email unless remember-me is set and
                    // then logs out, but the screen stays open.
                    activity.showAlertDialog(activity.getString(R.string.title_session_expired),
                            activity.getString(R.string.message_session_expired), false, false, new ActivityCallBack() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onOK() {
                                    if(!SharePref.getmInstance(activity).getRememberme()) {
                                        SharePref.getmInstance(activity).removeEmail();
                                    }

                                    SharePref.getmInstance(activity).logout();
                                }
                            });
                }

                @Override
                public void onRequestFailed() {
                    // A failed request is reported as a wrong username or password, and the dialog
                    // buttons take no further action.
                    activity.showAlertDialog("", activity.getString(R.string.wrong_username_or_password), false, true, new ActivityCallBack() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onOK() {

                        }
                    });
                }

                @Override
                public void onRequestError(String message) {
                    activity.showToast(message);
                }
            });
        });
    }

    private void onForgotPasswordClicked() {
        activity.getTvForgotPassword().setOnClickListener(v -> activity.startActivity(new Intent(activity, ForgotPasswordActivity.class)));
    }

    private void onBackClicked() {
        activity.getBack().setOnClickListener(v -> activity.finish());
    }

    private void onRegisterClicked() {
        activity.getTvRegister().setOnClickListener(v -> {
            Intent intent = new Intent(activity, RegisterActivity.class);
            // Started for a result with START_ACTIVITY_FOR_RESULT_LOGIN, which onActivityResult
            // matches.
            activity.startActivityForResult(intent, Constant.START_ACTIVITY_FOR_RESULT_LOGIN);
        });
    }

    /**
     * The activity must call this from its own onActivityResult. Only an OK result for the
     * register request code closes this screen. With a data intent, the activity's own intent,
     * tagged as register, is returned as the result; without one, RESULT_OK carries no intent.
     * Other request codes and cancelled results are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Constant.START_ACTIVITY_FOR_RESULT_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                if(data!=null){
                    Intent in = activity.getIntent();
                    in.putExtra(Constant.KEY_FROM, Constant.register);
                    activity.setResult(Activity.RESULT_OK,in);
                    activity.finish();
                }else{
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }
        }
    }
}
