package com.garderio.genflix.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import com.garderio.data.entity.AppSettingsKeys;
import com.garderio.data.retrofit.AppSettingsApi;
import com.garderio.shared.manager.AppConfigManager;
import com.garderio.shared.model.AppUpdateAction;
import com.garderio.shared.model.AppUpdateInfo;
import com.garderio.shared.usecase.AppVersionStatusUsecase;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import stubs.backend.Backend;
import stubs.backend.StandIn;

/** The update decision from the stand-in's settings, the installed version, skip and later. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VersionCheckRulesTest {

    private Backend backend;
    private Application app;
    private AppConfigManager config;
    private AppVersionStatusUsecase usecase;

    @Before
    public void setUp() throws Exception {
        // A new backend for each test, stopped in tearDown, so StandIn.setting changes stay within
        // one test.
        backend = Backend.start(0, 0);
        app = RuntimeEnvironment.getApplication();
        // Retrofit is built straight on the backend's base URL with Gson, apart from the app's own
        // wiring.
        AppSettingsApi api = new Retrofit.Builder().baseUrl(backend.baseUrl())
                .addConverterFactory(GsonConverterFactory.create()).build().create(AppSettingsApi.class);
        // The test keeps this config to read what the use case writes back after each check.
        config = new AppConfigManager(app.getSharedPreferences("app_config", Context.MODE_PRIVATE));
        usecase = new AppVersionStatusUsecase(api, config, app, Dispatchers.getIO());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private AppUpdateInfo check(String installed) throws InterruptedException {
        // Overwrites versionName in the package info that Robolectric keeps for this app; the use
        // case is expected to read it as the installed version.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = installed;
        // runBlocking drives the suspend function from Java: the lambda hands its continuation
        // straight to checkAppUpdateInfo and waits for the IO work.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> usecase.checkAppUpdateInfo(cont));
    }

    @Test
    public void olderThanLatestIsOfferedWithTheSettingsTexts() throws Exception {
        AppUpdateInfo info = check("1.5.0");
        assertEquals(AppUpdateAction.OptionalUpdate, info.getAppUpdateAction());
        assertEquals("A new version of the app is available.", info.getAppVersionSettings().get(AppSettingsKeys.optionalUpdateMessage));
        // With latest at 2.0.0, an equal 2.0.0 and a newer 2.0.1 both get no action, so only a
        // lower version is offered.
        assertEquals(AppUpdateAction.NoAction, check("2.0.0").getAppUpdateAction());
        assertEquals(AppUpdateAction.NoAction, check("2.0.1").getAppUpdateAction());
    }

    @Test
    public void belowMinimumIsForcedEvenWhenSkippedOrDelayed() throws Exception {
        // With the minimum at 1.6.0 and 1.5.0 installed, the update is forced even with 2.0.0
        // skipped and a delay set just now.
        StandIn.setting(backend, "androidMinimumVersion", "1.6.0");
        usecase.setSkippedVersion("2.0.0");
        usecase.setDelayedUpdateTime(System.currentTimeMillis());
        AppUpdateInfo info = check("1.5.0");
        assertEquals(AppUpdateAction.ForcedUpdate, info.getAppUpdateAction());
        assertEquals("This version is no longer supported. Please update the app.",
                info.getAppVersionSettings().get(AppSettingsKeys.forceUpdateMessage));
        // A forced update also clears both the skipped version and the delay from the config.
        assertNull(config.getSkippedUpdateVersion());
        assertEquals(0L, config.getDelayedUpdateTime());
    }

    @Test
    public void skippedVersionIsNotOfferedAgainButANewerOneIs() throws Exception {
        usecase.setSkippedVersion("2.0.0");
        // The skip equals the latest 2.0.0, so there is no offer and the skip stays stored.
        assertEquals(AppUpdateAction.NoAction, check("1.5.0").getAppUpdateAction());
        assertEquals("2.0.0", config.getSkippedUpdateVersion());
        StandIn.setting(backend, "androidLatestVersion", "2.1.0");
        // Raising latest to 2.1.0 makes the skip stale: the update is offered and the skip is
        // removed.
        assertEquals(AppUpdateAction.OptionalUpdate, check("1.5.0").getAppUpdateAction());
        assertNull(config.getSkippedUpdateVersion());
    }

    @Test
    public void laterHoldsForTheRestOfTheDayOnly() throws Exception {
        usecase.setDelayedUpdateTime(System.currentTimeMillis());
        assertEquals(AppUpdateAction.NoAction, check("1.5.0").getAppUpdateAction());
        // 86_400_000 ms is 24 hours; a delay that old no longer holds, and the check resets the
        // stored time to 0.
        usecase.setDelayedUpdateTime(System.currentTimeMillis() - 86_400_000L);
        assertEquals(AppUpdateAction.OptionalUpdate, check("1.5.0").getAppUpdateAction());
        assertEquals(0L, config.getDelayedUpdateTime());
    }
}
