/*
 * Tests UserManager on real preferences. Credentials and an account stored by one instance are
 * read by a new instance on the same file, and clearUserData from the second is seen by the first,
 * except the FCM token. The static access rules are checked for null, unsubscribed and subscribed
 * users against free, paid and premium-flagged media.
 */
package com.garderio.shared.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.garderio.data.entity.MediaEntity;
import com.garderio.data.entity.UserEntity;
import com.garderio.shared.manager.UserManager.UserEntitlementResponse;
import com.google.gson.Gson;

import kotlinx.coroutines.Dispatchers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserManagerTest {
    static final Gson GSON = new Gson();
    /**
     * The two account fixtures differ only in subscriptions: an empty list versus one Gold
     * package.
     */
    static final String UNSUBSCRIBED = "{\"account\":{\"id\":\"a\",\"subscriptions\":[]}}";
    static final String SUBSCRIBED = "{\"account\":{\"id\":\"a\",\"subscriptions\":[{\"packageId\":1,\"packageName\":\"Gold\"}]}}";

    static UserManager newUserManager(SharedPreferences prefs) {
        return new UserManager(prefs, GSON, Dispatchers.getIO());
    }

    static SharedPreferences userPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    @Test
    public void loginSurvivesANewInstanceAndLogoutReachesEveryInstance() {
        SharedPreferences prefs = userPrefs();
        UserManager first = newUserManager(prefs);
        assertFalse(first.isLoggedIn());
        // Before any login the account LiveData holds no value.
        assertNull(first.getUserAccountLiveData().getValue());

        first.setLoginCredentials("access", "refresh");
        first.storeUser(GSON.fromJson(SUBSCRIBED, UserEntity.class));
        first.storeFcmToken("fcm");

        UserManager second = newUserManager(prefs);
        assertTrue(second.isLoggedIn());
        assertEquals("access", second.getAccessToken());
        assertEquals("refresh", second.getRefreshToken());
        // The token LiveData carries the stored access token.
        assertEquals("access", second.getUserTokenLiveData().getValue());
        assertEquals("a", second.getUserAccountLiveData().getValue().getAccount().getId());

        second.clearUserData();
        // The first instance, not the one that cleared, must report the logout.
        assertFalse(first.isLoggedIn());
        assertNull(first.getRefreshToken());
        assertNull(first.getUserAccountLiveData().getValue());
        assertNull(first.getUserTokenLiveData().getValue());
        // The FCM token survives the logout.
        assertEquals("fcm", first.getFcmToken());
    }

    @Test
    public void freeMediaIsOpenToAllAndPaidMediaNeedsASubscription() {
        UserEntity unsubscribed = GSON.fromJson(UNSUBSCRIBED, UserEntity.class);
        UserEntity subscribed = GSON.fromJson(SUBSCRIBED, UserEntity.class);
        // free_drm content rights win over premium true: the content is free for every user below.
        MediaEntity free = GSON.fromJson("{\"contentRights\":\"free_drm\",\"premium\":true}", MediaEntity.class);
        MediaEntity paid = GSON.fromJson("{\"contentRights\":\"premium\"}", MediaEntity.class);
        // Without content rights, premium true alone still makes the media paid.
        MediaEntity paidByFlag = GSON.fromJson("{\"premium\":true}", MediaEntity.class);

        for (UserEntity user : new UserEntity[]{null, unsubscribed, subscribed}) {
            assertTrue(UserManager.getUserAccessRight(user, free) instanceof UserEntitlementResponse.FreeContent);
        }
        assertTrue(UserManager.getUserAccessRight(null, paid) instanceof UserEntitlementResponse.UnauthorizedUser);
        assertTrue(UserManager.getUserAccessRight(unsubscribed, paid) instanceof UserEntitlementResponse.UnSubscribedUser);
        assertTrue(UserManager.getUserAccessRight(subscribed, paid) instanceof UserEntitlementResponse.SubscribedUser);
        assertTrue(UserManager.getUserAccessRight(unsubscribed, paidByFlag) instanceof UserEntitlementResponse.UnSubscribedUser);
        // A subscribed user with null media still gets SubscribedUser.
        assertTrue(UserManager.getUserAccessRight(subscribed, null) instanceof UserEntitlementResponse.SubscribedUser);
        // getUserAuth looks only at the user: null is unauthorized, and an account with no
        // subscription is unsubscribed.
        assertTrue(UserManager.getUserAuth(null) instanceof UserEntitlementResponse.UnauthorizedUser);
        assertTrue(UserManager.getUserAuth(unsubscribed) instanceof UserEntitlementResponse.UnSubscribedUser);
    }
}
