/*
 * Sets up the application process: builds the Dagger component, injects this class, then starts
 * crash reporting, CleverTap, Timber logging, Adjust, Facebook, the default notification channel
 * and EmojiCompat in onCreate. It observes the process lifecycle so an app-version check runs
 * while the app is in the foreground and is cancelled when it goes to the background. It also
 * tracks activity resume and pause in a shared flag that other code can read without an instance.
 */
package com.garderio.genflix

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.emoji.bundled.BundledEmojiCompatConfig
import androidx.emoji.text.EmojiCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.clevertap.android.sdk.ActivityLifecycleCallback
import com.clevertap.android.sdk.CleverTapAPI
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.garderio.genflix.analytics.CrashReportTree
import com.garderio.genflix.dagger.AppComponent
import com.garderio.genflix.dagger.DaggerAppComponent
import com.garderio.genflix.service.CloudMessagingService
import com.garderio.genflix.ui.AppVersionHelper
import com.garderio.shared.usecase.AuthenticationUsecase
import javax.inject.Inject
import kotlinx.coroutines.Job
import timber.log.Timber

class MainApp : Application(), DefaultLifecycleObserver, Application.ActivityLifecycleCallbacks {

    companion object {
        /**
         * Set true on any activity resume and false on any pause; while switching activities the
         * old one pauses before the new one resumes, so it is briefly false.
         */
        var isApplicationActive = false
    }


    /**
     * Built when the instance is constructed, so it exists before onCreate injects the fields
     * below.
     */
    val appComponent: AppComponent = DaggerAppComponent.builder().mainApp(this).build()

    /**
     * Reading this before appComponent.inject(this) in onCreate throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var authUsecase: AuthenticationUsecase

    @Inject
    lateinit var appVersionHelper: AppVersionHelper

    /**
     * Keeps the job from the latest onStart so onStop can cancel it.
     */
    private var checkAppVersionStatusJob: Job? = null
    private val adjustEnvironment by lazy {
        AdjustConfig.ENVIRONMENT_PRODUCTION
    }
    /**
     * Read from resources on first access, so the value follows the resource qualifiers of the
     * device.
     */
    val isTablet by lazy { resources.getBoolean(R.bool.isTablet) }

    override fun onCreate() {
        ActivityLifecycleCallback.register(this)
        super<Application>.onCreate()

        registerActivityLifecycleCallbacks(this)

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)

        CleverTapAPI.getDefaultInstance(applicationContext)

        Timber.plant(Timber.DebugTree())
        // Every Timber log goes to both trees: logcat and the crash-report tree.
        Timber.plant(CrashReportTree())

        // Runs before the process observer is added, because onStart uses the injected
        // appVersionHelper.
        appComponent.inject(this)

        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        val config = AdjustConfig(this, ADJUST_APP_TOKEN, adjustEnvironment)
        // Lets Adjust send events while the app is in the background.
        config.setSendInBackground(true)

        config.setLogLevel(LogLevel.VERBOSE)

        Adjust.onCreate(config)

        FacebookSdk.sdkInitialize(applicationContext)
        AppEventsLogger.activateApp(this)

        val channelId = this.resources.getString(R.string.default_notification_channel_id)
        CloudMessagingService.createNotificationChannel(this, channelId)

        EmojiCompat.init(BundledEmojiCompatConfig(applicationContext))
    }

    /**
     * Called when the process comes to the foreground; each call replaces the stored job.
     */
    override fun onStart(processLifecycleOwner: LifecycleOwner) {
        // check app version status
        checkAppVersionStatusJob = appVersionHelper.checkAppVersionStatus(this)
    }

    /**
     * Called after the last activity stops, so a check still running is cancelled when the app
     * goes to the background.
     */
    override fun onStop(processLifecycleOwner: LifecycleOwner) {
        // cancel app version check job
        checkAppVersionStatusJob?.cancel()
    }

    override fun onActivityPaused(activity: Activity?) {
        isApplicationActive = false
    }

    override fun onActivityResumed(activity: Activity?) {
        isApplicationActive = true
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }
}
