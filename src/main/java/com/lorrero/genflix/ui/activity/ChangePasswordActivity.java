/*
 * Change-password screen that binds the old, new and retyped password fields, the change button
 * and back button, then hands itself to ChangePasswordController, which reaches them through the
 * getters.
 */
package com.lorrero.genflix.ui.activity;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.lorrero.genflix.R;
import com.lorrero.genflix.base.GenflixActivity;
import com.lorrero.genflix.ui.activity.controller.ChangePasswordController;

public class ChangePasswordActivity extends GenflixActivity {
    /**
     * Three separate fields; any comparison of the new and retyped passwords is left to the
     * controller.
     */
    EditText etOldPassword;
    EditText etNewPassword;
    EditText etRetypePassword;
    Button btnChange;
    ImageButton iback;

    @Override
    public void initItem() {
        iback = (ImageButton) findViewById(R.id.change_password_back);
        etOldPassword = (EditText) findViewById(R.id.change_password_old_password);
        etNewPassword = (EditText) findViewById(R.id.change_password_new_password);
        etRetypePassword = (EditText) findViewById(R.id.change_password_retype_new_password);
        btnChange = (Button) findViewById(R.id.change_password_btnChange);
        // Created after all lookups so its getters return views; it is not stored, and no
        // lifecycle or back-press callback is forwarded to it.
        new ChangePasswordController(this);
    }

    public Button getBtnChange() {
        return btnChange;
    }

    public ImageButton getIback() {
        return iback;
    }

    public EditText getEtOldPassword() {
        return etOldPassword;
    }

    public EditText getEtNewPassword() {
        return etNewPassword;
    }

    public EditText getEtRetypePassword() {
        return etRetypePassword;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_change_password;
    }
}
