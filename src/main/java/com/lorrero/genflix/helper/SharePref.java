/*
 * The settings live in one private preferences file, reached only through getmInstance, which
 * builds the single instance on first use. userLogin writes every user field in one edit, the
 * getters read them back with "" or 0 when absent, and logout removes them again, so isLoggedIn
 * depends on nothing but whether a token is stored. Every write goes through apply, which updates
 * the in-memory values at once and saves to disk in the background, so a read right after a write
 * sees the new value. The pending purchase is kept as one JSON string and rebuilt into a map on
 * load.
 */
package com.lorrero.genflix.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorrero.genflix.model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The app's stored settings: the logged-in user, the language, remember-me and a pending in-app
 * purchase. One instance per process.
 */
public class SharePref {
    /**
     * Name of the preferences file; values saved under another name would no longer be found.
     */
    private static final String PREF_NAME = "genflix";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_FULL_NAME = "full_name";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_PHONE_NUMBER = "phone_number";
    private static final String KEY_GENDER = "gender";
    private static final String KEY_CITY = "city";
    private static final String KEY_BIRTH_DATE = "birth_date";
    private static final String KEY_ADDRESS = "address";
    private static final String KEY_PREMIUM_EXPIRED = "premium_expired";
    private static final String KEY_PREMIUM_DAYS = "premium_days";
    private static final String KEY_REGISTER_VIA = "register_via";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_REMEMBER_ME = "remember_me";
    /**
     * Holds the whole purchase map as one JSON object string, not one entry per key.
     */
    private static final String KEY_MAP_IN_APP = "map_in_app";

    /**
     * Made on the first getmInstance call and kept for the life of the process.
     */
    private static SharePref mInstance;
    private SharedPreferences preferences;

    private SharePref(Context context) {
        // The application context keeps the singleton from holding on to whichever activity first
        // asked for it.
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads making the first call cannot each build an instance.
     */
    public static synchronized SharePref getmInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharePref(context);
        }
        return mInstance;
    }

    /**
     * A getter returning null makes putString remove that key, so it reads back later as "" rather
     * than null.
     */
    public void userLogin(UserModel user) {
        preferences.edit()
                .putString(KEY_TOKEN, user.getToken())
                .putString(KEY_USER_ID, user.getUserId())
                .putString(KEY_FULL_NAME, user.getFullName())
                .putString(KEY_EMAIL, user.getEmail())
                .putString(KEY_PHONE_NUMBER, user.getPhoneNumber())
                .putString(KEY_GENDER, user.getGender())
                .putString(KEY_CITY, user.getCity())
                .putString(KEY_BIRTH_DATE, user.getBirthDate())
                .putString(KEY_ADDRESS, user.getAddress())
                .putString(KEY_PREMIUM_EXPIRED, user.getPremiumExpired())
                .putInt(KEY_PREMIUM_DAYS, user.getPremiumDays())
                .putString(KEY_REGISTER_VIA, user.getRegisterVia())
                .apply();
    }

    /**
     * Logged in while a token is stored.
     */
    public boolean isLoggedIn() {
        // The token defaults to "", so a user who never logged in, or one after logout, counts as
        // logged out.
        return !getToken().equalsIgnoreCase("");
    }

    public String getToken() {
        return preferences.getString(KEY_TOKEN, "");
    }

    /**
     * Reads the value that userLogin stored from UserModel.getUserId.
     */
    public String getMemberId() {
        return preferences.getString(KEY_USER_ID, "");
    }

    public String getFullName() {
        return preferences.getString(KEY_FULL_NAME, "");
    }

    public String getEmail() {
        return preferences.getString(KEY_EMAIL, "");
    }

    public String getPhoneNumber() {
        return preferences.getString(KEY_PHONE_NUMBER, "");
    }

    public String getGender() {
        return preferences.getString(KEY_GENDER, "");
    }

    public String getBirthDate() {
        return preferences.getString(KEY_BIRTH_DATE, "");
    }

    /**
     * The premium expiry date, "" when the user has none.
     */
    public String getPremium() {
        return preferences.getString(KEY_PREMIUM_EXPIRED, "");
    }

    public void setPremiumExpired(String premiumExpired) {
        preferences.edit().putString(KEY_PREMIUM_EXPIRED, premiumExpired).apply();
    }

    public int getPremiumDays() {
        // 0 when no user has been stored.
        return preferences.getInt(KEY_PREMIUM_DAYS, 0);
    }

    public String getRegisterVia() {
        return preferences.getString(KEY_REGISTER_VIA, "");
    }

    public String getLanguage() {
        // Until setLanguage is called, the Indonesian code from Constant is returned.
        return preferences.getString(KEY_LANGUAGE, Constant.INDONESIA_LANGUAGE_CODE);
    }

    public void setLanguage(String language) {
        preferences.edit().putString(KEY_LANGUAGE, language).apply();
    }

    public boolean getRememberme() {
        return preferences.getBoolean(KEY_REMEMBER_ME, false);
    }

    public void setRememberMe(boolean rememberMe) {
        preferences.edit().putBoolean(KEY_REMEMBER_ME, rememberMe).apply();
    }

    /**
     * Clears the one user field that logout leaves in place.
     */
    public void removeEmail() {
        preferences.edit().remove(KEY_EMAIL).apply();
    }

    /**
     * Forgets the user and the session. The email, the language, remember-me and a pending
     * purchase stay.
     */
    public void logout() {
        // All removals go in one edit, so no reader sees a half-cleared user. Getters then return
        // their defaults, and isLoggedIn turns false.
        preferences.edit()
                .remove(KEY_TOKEN)
                .remove(KEY_USER_ID)
                .remove(KEY_FULL_NAME)
                .remove(KEY_PHONE_NUMBER)
                .remove(KEY_GENDER)
                .remove(KEY_CITY)
                .remove(KEY_BIRTH_DATE)
                .remove(KEY_ADDRESS)
                .remove(KEY_PREMIUM_EXPIRED)
                .remove(KEY_PREMIUM_DAYS)
                .remove(KEY_REGISTER_VIA)
                .apply();
    }

    /**
     * Keeps a purchase until the server has been told of it.
     */
    public void saveMapInApp(Map<String, String> map) {
        // Replaces any purchase stored before, so only the latest one is kept.
        preferences.edit().putString(KEY_MAP_IN_APP, new JSONObject(map).toString()).apply();
    }

    /**
     * The stored purchase, empty when there is none.
     */
    public Map<String, String> loadMapInApp() {
        Map<String, String> map = new HashMap<>();
        try {
            // The "{}" default makes a missing entry parse to an empty object, so the loop below
            // adds nothing.
            JSONObject object = new JSONObject(preferences.getString(KEY_MAP_IN_APP, "{}"));
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Each value comes back as a string, whatever JSON type it was stored as.
                map.put(key, object.getString(key));
            }
        } catch (JSONException e) {
            // If the stored text does not parse, the error is logged and the empty map is
            // returned.
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Afterwards loadMapInApp returns an empty map.
     */
    public void deleteMapInApp() {
        preferences.edit().remove(KEY_MAP_IN_APP).apply();
    }
}
