/*
 * Supplies app-level objects to the Dagger graph. Context and Application are both the bound
 * MainApp, while device info and a device UUID come from AndroidUtils. An AnalyticsManager is
 * assembled from four injected trackers. Only the UUID string and the analytics manager are
 * @Singleton, so device info and the CastContext are fetched again on every injection.
 */
package com.garderio.genflix.dagger

import android.app.Application
import android.content.Context

import com.google.android.gms.cast.framework.CastContext
import com.garderio.data.request.DeviceInfo
import com.garderio.genflix.MainApp
import com.garderio.genflix.analytics.AnalyticsManager
import com.garderio.genflix.analytics.ClevertapTracker
import com.garderio.genflix.analytics.FirebaseAnalyticsTracker
import com.garderio.genflix.analytics.adjust.AdjustAnalyticsTracker
import com.garderio.genflix.analytics.facebook.FacebookAnalyticsTracker
import com.garderio.shared.helper.AndroidUtils

import dagger.Module
import dagger.Provides

import javax.inject.Named
import javax.inject.Singleton

@Module(includes = [AppModule.Bindings::class])
class AppModule {

    companion object {
        const val DEP_DEVICE_UUID_V4 = "device_uuid_v4"
    }

    /**
     * Empty module pulled in through includes; it currently contributes no bindings.
     */
    @Module
    interface Bindings

    @Provides
    fun applicationContext(mainApp: MainApp): Context = mainApp

    @Provides
    fun application(mainApp: MainApp): Application = mainApp

    @Provides
    fun providesDeviceInfo(context: Context): DeviceInfo {
        return AndroidUtils.makeDeviceInfo(context)
    }

    @Provides
    @Named(AppModule.DEP_DEVICE_UUID_V4)
    @Singleton
    fun providesDeviceUUIDv4(context: Context): String {
        return AndroidUtils.getAndroidDeviceUUIDv4(context)
    }

    /*  Analytic Managers */
    @Provides @Singleton
    fun providesAnalyticsManager(
        firebaseAnalyticsTracker: FirebaseAnalyticsTracker,
        adjustTracker: AdjustAnalyticsTracker,
        facebookAnalyticsTracker: FacebookAnalyticsTracker,
        clevertapTracker: ClevertapTracker
    ): AnalyticsManager {
        val analyticsManager = AnalyticsManager()

        // Firebase, Adjust and Facebook tracking only for the prod environment
        if ("prod" == "prod") {
            analyticsManager.addTracker(firebaseAnalyticsTracker)
            analyticsManager.addTracker(adjustTracker)
            analyticsManager.addTracker(facebookAnalyticsTracker)
        }

        // The CleverTap tracker is added outside the condition above, after any trackers added
        // inside it.
        analyticsManager.addTracker(clevertapTracker)
        return analyticsManager
    }

    @Provides
    fun providesCastContext(context: Context): CastContext {
        return CastContext.getSharedInstance(context);
    }
}
