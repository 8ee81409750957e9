package com.garderio.shared.manager;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.garderio.data.entity.MediaEntity;
import com.garderio.data.entity.SubscriptionEntity2;
import com.garderio.data.entity.UserEntity;
import com.garderio.shared.dagger.SharedPreferencesModule;
import com.google.gson.Gson;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * The signed-in user: tokens, the stored account and the push token, all kept in the user
 * preferences.
 * Written in Java so that Kotlin callers may use both the getter and the property form
 * (isLoggedIn() and isLoggedIn, getUserAccountLiveData() and userAccountLiveData).
 */
public class UserManager {

    private static final String KEY_ACCESS_TOKEN = "ACCESS_TOKEN";
    private static final String KEY_REFRESH_TOKEN = "REFRESH_TOKEN";
    private static final String KEY_USER = "USER";
    private static final String KEY_FCM_TOKEN = "FCM_TOKEN";

    private final SharedPreferences userPrefs;
    private final Gson gson;
    private final MutableLiveData<UserEntity> userAccountLiveData;
    private final MutableLiveData<String> userTokenLiveData;

    /**
     * Dagger builds a new UserManager for each consumer over the same preferences, so each one
     * follows the stored values through this listener rather than its own setters. Preferences
     * call it on the main thread, where setValue is allowed.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                    if (KEY_USER.equals(key)) {
                        userAccountLiveData.setValue(readUser());
                    } else if (KEY_ACCESS_TOKEN.equals(key)) {
                        userTokenLiveData.setValue(getAccessToken());
                    }
                }
            };

    /**
     * Preferences are written with apply(), which already leaves the disk write to a background
     * thread, so ioDispatcher is not needed here.
     */
    @Inject
    public UserManager(@Named(SharedPreferencesModule.DEP_USER) SharedPreferences userPrefs, Gson gson,
                       @Named("DEP_NETWORK_DISPATCHER") CoroutineDispatcher ioDispatcher) {
        this.userPrefs = userPrefs;
        this.gson = gson;
        // The initial values go through the constructors, which, unlike setValue, work on any thread.
        userAccountLiveData = new MutableLiveData<>(readUser());
        userTokenLiveData = new MutableLiveData<>(getAccessToken());
        // Preferences hold listeners weakly: this one lives as long as this UserManager.
        userPrefs.registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    public boolean isLoggedIn() {
        return getAccessToken() != null;
    }

    @Nullable
    public String getAccessToken() {
        return userPrefs.getString(KEY_ACCESS_TOKEN, null);
    }

    @Nullable
    public String getRefreshToken() {
        return userPrefs.getString(KEY_REFRESH_TOKEN, null);
    }

    public void setLoginCredentials(String accessToken, String refreshToken) {
        userPrefs.edit()
                .putString(KEY_ACCESS_TOKEN, accessToken)
                .putString(KEY_REFRESH_TOKEN, refreshToken)
                .apply();
    }

    /**
     * Stored as a UserEntity, so the tokens of a LoginResponseEntity are left out of the JSON.
     */
    public void storeUser(UserEntity user) {
        userPrefs.edit().putString(KEY_USER, gson.toJson(user, UserEntity.class)).apply();
    }

    /**
     * Logs out: tokens and user go, the push token stays, as it belongs to the device.
     */
    public void clearUserData() {
        userPrefs.edit()
                .remove(KEY_ACCESS_TOKEN)
                .remove(KEY_REFRESH_TOKEN)
                .remove(KEY_USER)
                .apply();
    }

    @Nullable
    public String getFcmToken() {
        return userPrefs.getString(KEY_FCM_TOKEN, null);
    }

    public void storeFcmToken(String fcmToken) {
        userPrefs.edit().putString(KEY_FCM_TOKEN, fcmToken).apply();
    }

    /**
     * Holds null while nobody is logged in.
     */
    public LiveData<UserEntity> getUserAccountLiveData() {
        return userAccountLiveData;
    }

    /**
     * The access token; null while nobody is logged in.
     */
    public LiveData<String> getUserTokenLiveData() {
        return userTokenLiveData;
    }

    @Nullable
    private UserEntity readUser() {
        String json = userPrefs.getString(KEY_USER, null);
        return json == null ? null : gson.fromJson(json, UserEntity.class);
    }

    /**
     * A guest is unauthorized; a user is subscribed while the account lists any subscription.
     */
    public static UserEntitlementResponse getUserAuth(@Nullable UserEntity user) {
        if (user == null) {
            return new UserEntitlementResponse.UnauthorizedUser();
        }
        List<SubscriptionEntity2> subscriptions = user.getAccount().getSubscriptions();
        if (subscriptions == null || subscriptions.isEmpty()) {
            return new UserEntitlementResponse.UnSubscribedUser();
        }
        return new UserEntitlementResponse.SubscribedUser();
    }

    /**
     * Free media is open to everyone, guests included; paid or unknown (null) media needs a
     * subscribed user.
     */
    public static UserEntitlementResponse getUserAccessRight(@Nullable UserEntity user, @Nullable MediaEntity media) {
        if (media != null && !isPaid(media)) {
            return new UserEntitlementResponse.FreeContent();
        }
        return getUserAuth(user);
    }

    /**
     * The content rights decide; media that carries none falls back to its premium flag.
     */
    private static boolean isPaid(MediaEntity media) {
        if (media.getContentRights() != null) {
            return media.isPremiumContentRights();
        }
        return Boolean.TRUE.equals(media.getPremium());
    }

    /**
     * Closed set of answers: the private constructor keeps other subclasses out.
     */
    public abstract static class UserEntitlementResponse {

        private UserEntitlementResponse() {
        }

        public static final class UnauthorizedUser extends UserEntitlementResponse {
        }

        public static final class UnSubscribedUser extends UserEntitlementResponse {
        }

        public static final class SubscribedUser extends UserEntitlementResponse {
        }

        public static final class FreeContent extends UserEntitlementResponse {
        }
    }
}
