/*
 * Profile edit screen that looks up a CountryCodePicker, back and save buttons, and fields for
 * full name, email, phone number, gender and birth date, then builds an UpdateProfilController
 * that reaches them through getters.
 */
package com.lorrero.genflix.ui.activity;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.hbb20.CountryCodePicker;
import com.lorrero.genflix.R;
import com.lorrero.genflix.base.GenflixActivity;
import com.lorrero.genflix.ui.activity.controller.UpdateProfilController;

public class UpdateProfilActivity extends GenflixActivity {

   ImageButton back;
   Button btnSave;
   CountryCodePicker ccp;
   EditText etFullName, etEmail, etPhoneNumber, etGender, etBirthDate;

   @Override
   public void initItem() {
      ccp = findViewById(R.id.update_profil_ccp);
      back = findViewById(R.id.update_profil_back);
      etFullName = findViewById(R.id.update_profil_full_name);
      etEmail = findViewById(R.id.update_profil_email);
      etPhoneNumber = findViewById(R.id.update_profil_phone_number);
      // Gender and birth date are plain EditText fields here; no picker or input restriction is
      // set on them in this class.
      etGender = findViewById(R.id.update_profil_gender);
      etBirthDate = findViewById(R.id.update_profil_birth_date);
      btnSave = findViewById(R.id.update_profil_btnSave);
      // Built last so every getter already returns its view; the instance is not kept, so this
      // activity has no way to call it later.
      new UpdateProfilController(this);
   }

   @Override
   public int getLayoutID() {
      return R.layout.activity_update_profil;
   }

   public CountryCodePicker getCcp() {
      return ccp;
   }

   public Button getBtnSave() {
      return btnSave;
   }

   public ImageButton getBack() {
      return back;
   }

   public EditText getEtFullName() {
      return etFullName;
   }

   public EditText getEtEmail() {
      return etEmail;
   }

   public EditText getEtPhoneNumber() {
      return etPhoneNumber;
   }

   public EditText getEtGender() {
      return etGender;
   }

   public EditText getEtBirthDate() {
      return etBirthDate;
   }
}
