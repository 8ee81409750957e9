/*
 * Checks that two preference-backed stores keep values across instances. AppConfigManager's
 * defaults, written values and a null reset are read back by a second instance on the same file.
 * RecentMediasStorage returns a stored carousel for its own page key only.
 */
package com.garderio.shared.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.garderio.data.entity.MediaEntity;
import com.google.gson.Gson;

import kotlinx.coroutines.Dispatchers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StorageRoundTripTest {

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void appConfigIsReadBackByANewInstance() {
        AppConfigManager config = new AppConfigManager(prefs("config"));
        // Defaults on an empty file: the login prompt is shown (true) and there is no delay (0).
        assertTrue(config.getShouldShowInitLogin());
        assertEquals(0L, config.getDelayedUpdateTime());
        config.setShouldShowInitLogin(false);
        config.setSkippedUpdateVersion("2.0.0");
        config.setDelayedUpdateTime(1234L);

        // A new instance on the same preferences file reads back what the first one wrote.
        AppConfigManager again = new AppConfigManager(prefs("config"));
        assertFalse(again.getShouldShowInitLogin());
        assertEquals("2.0.0", again.getSkippedUpdateVersion());
        assertEquals(1234L, again.getDelayedUpdateTime());
        // Setting null removes the skipped version, which then reads back as null.
        again.setSkippedUpdateVersion(null);
        assertNull(again.getSkippedUpdateVersion());
    }

    @Test
    public void storedCarouselIsReadBackPerPage() {
        Gson gson = new Gson();
        // The unconfined dispatcher starts storage work on the calling thread.
        RecentMediasStorage storage = new RecentMediasStorage(prefs("recent"), Dispatchers.getUnconfined(), gson);
        storage.storePageCarousel("home", gson.fromJson("{\"id\":\"c\",\"items\":[{\"id\":\"m1\"},{\"id\":\"m2\"}]}", MediaEntity.class));

        LiveData<MediaEntity> home = storage.getPageCarousel("home");
        LiveData<MediaEntity> movies = storage.getPageCarousel("movies");
        // Empty observers make both LiveData active, and idling the main looper lets their values
        // arrive before they are read.
        home.observeForever(media -> { });
        movies.observeForever(media -> { });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("m2", home.getValue().items().get(1).getId());
        // Nothing was stored under movies, so its value stays null.
        assertNull(movies.getValue());
    }
}
