package com.garderio.shared.manager

import android.content.SharedPreferences
import com.garderio.shared.dagger.SharedPreferencesModule
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton

/**
 * App-wide settings kept across launches: the first-launch login prompt and the user's answers to
 * the optional update prompt.
 */
@Singleton
class AppConfigManager @Inject constructor(
    @Named(SharedPreferencesModule.DEP_APP_CONFIG) private val appConfigPref: SharedPreferences
) {

    /**
     * True until the login prompt of the first launch has been offered.
     */
    var shouldShowInitLogin: Boolean
        get() = appConfigPref.getBoolean(KEY_SHOULD_SHOW_INIT_LOGIN, true)
        set(value) = appConfigPref.edit().putBoolean(KEY_SHOULD_SHOW_INIT_LOGIN, value).apply()

    fun getSkippedUpdateVersion(): String? = appConfigPref.getString(KEY_SKIPPED_UPDATE_VERSION, null)

    /**
     * null forgets the skipped version.
     */
    fun setSkippedUpdateVersion(version: String?) {
        appConfigPref.edit().putString(KEY_SKIPPED_UPDATE_VERSION, version).apply()
    }

    /**
     * Epoch milliseconds at which the user chose "later"; 0 when never.
     */
    fun getDelayedUpdateTime(): Long = appConfigPref.getLong(KEY_DELAYED_UPDATE_TIME, 0L)

    fun setDelayedUpdateTime(time: Long) {
        appConfigPref.edit().putLong(KEY_DELAYED_UPDATE_TIME, time).apply()
    }

    companion object {
        private const val KEY_SHOULD_SHOW_INIT_LOGIN = "SHOULD_SHOW_INIT_LOGIN"
        private const val KEY_SKIPPED_UPDATE_VERSION = "SKIPPED_UPDATE_VERSION"
        private const val KEY_DELAYED_UPDATE_TIME = "DELAYED_UPDATE_TIME"
    }
}
