/*
 * Tests how AppVersionStatusUsecase picks an AppUpdateAction against an installed version of
 * 1.2.0, which is set through Robolectric's package manager shadow. The settings API is a lambda
 * that returns the shared settings map. Each check therefore rewrites the minimum and latest
 * versions and then runs checkAppUpdateInfo under runBlocking. The skipped version and the delay
 * time stored in AppConfigManager carry over from step to step, so the order of the steps matters.
 */
package com.garderio.shared.usecase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import com.garderio.data.entity.AppSettingsKeys;
import com.garderio.data.entity.BaseApiResponse;
import com.garderio.data.retrofit.AppSettingsApi;
import com.garderio.shared.manager.AppConfigManager;
import com.garderio.shared.model.AppUpdateAction;
import com.garderio.shared.model.AppUpdateInfo;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppVersionStatusUsecaseTest {
    private final Map<AppSettingsKeys, String> settings = new EnumMap<>(AppSettingsKeys.class);
    private AppConfigManager config;
    private AppVersionStatusUsecase usecase;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.2.0";
        config = new AppConfigManager(app.getSharedPreferences("config", Context.MODE_PRIVATE));
        // Implements the suspend API from Java: the continuation is ignored and the response is
        // returned at once, so the call never suspends.
        AppSettingsApi api = (keys, continuation) -> new BaseApiResponse<>(settings);
        usecase = new AppVersionStatusUsecase(api, config, app, Dispatchers.getUnconfined());
    }

    private AppUpdateAction check(String minimum, String latest) throws Exception {
        settings.put(AppSettingsKeys.androidMinimumVersion, minimum);
        settings.put(AppSettingsKeys.androidLatestVersion, latest);
        // runBlocking takes a Java lambda as its suspend block and passes its continuation
        // straight to the usecase.
        AppUpdateInfo info = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> usecase.checkAppUpdateInfo(continuation));
        return info.getAppUpdateAction();
    }

    @Test
    public void decidesBetweenNoOptionalAndForcedUpdate() throws Exception {
        long day = TimeUnit.DAYS.toMillis(1);
        // Latest 1.2 counts as equal to the installed 1.2.0, so there is no update.
        assertEquals(AppUpdateAction.NoAction, check("1.0", "1.2"));

        usecase.setSkippedVersion("1.3");
        assertEquals(AppUpdateAction.NoAction, check("1.0", "1.3"));
        // 1.10 is newer than the skipped 1.3, so parts are compared as numbers. As strings, "1.10"
        // would sort before "1.3".
        assertEquals(AppUpdateAction.OptionalUpdate, check("1.0", "1.10"));
        // The prompt cleared the skipped version.
        assertNull(config.getSkippedUpdateVersion());

        usecase.setDelayedUpdateTime(System.currentTimeMillis());
        assertEquals(AppUpdateAction.NoAction, check("1.0", "1.3"));
        usecase.setDelayedUpdateTime(System.currentTimeMillis() - day);
        assertEquals(AppUpdateAction.OptionalUpdate, check("1.0", "1.3"));

        usecase.setSkippedVersion("1.3");
        usecase.setDelayedUpdateTime(System.currentTimeMillis());
        // Minimum 1.3 is above the installed 1.2.0, so the update is forced even though 1.3 is
        // skipped and delayed. That check also resets the delay time to 0.
        assertEquals(AppUpdateAction.ForcedUpdate, check("1.3", "1.3"));
        assertEquals(0L, config.getDelayedUpdateTime());
    }
}
