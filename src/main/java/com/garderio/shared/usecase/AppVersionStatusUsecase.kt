/*
 * Decides whether the installed app needs a forced update, an optional one, or none, by comparing
 * its version name with the minimum and latest versions from the remote settings. A skipped
 * version or a same-day delay, stored through AppConfigManager by the two setters, holds back the
 * optional prompt. Any update action clears both values again.
 */
package com.garderio.shared.usecase

import android.content.Context

import com.garderio.data.entity.AppSettingsKeys
import com.garderio.data.retrofit.AppSettingsApi
import com.garderio.shared.manager.AppConfigManager
import com.garderio.shared.model.AppUpdateAction
import com.garderio.shared.model.AppUpdateInfo

import java.util.concurrent.TimeUnit

import javax.inject.Inject
import javax.inject.Named

import kotlin.math.max

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class AppVersionStatusUsecase @Inject constructor(
    private val appSettingsApi: AppSettingsApi,
    private val appConfigManager: AppConfigManager,
    private val appContext: Context,
    @Named("DEP_NETWORK_DISPATCHER")
    private val networkDispatcher: CoroutineDispatcher
) {
    /**
     * Check whether a forced or optional app update is required
     */
    suspend fun checkAppUpdateInfo(): AppUpdateInfo =
        withContext(networkDispatcher) {
            val keys = AppSettingsKeys.values().map {
                @Suppress("EXPERIMENTAL_API_USAGE")
                it.name
            }
            val result = appSettingsApi.getAppSettings(keys).data as Map<AppSettingsKeys, String>
            val appVersion =
                appContext.packageManager.getPackageInfo(appContext.packageName, 0).versionName
            val minimumVersion = result[AppSettingsKeys.androidMinimumVersion]
            // A missing minimum version never forces an update. Otherwise any installed version
            // below it forces one, and the optional checks are skipped.
            val action = if (minimumVersion != null && compareVersion(
                    appVersion,
                    minimumVersion
                ) < 0
            ) {
                AppUpdateAction.ForcedUpdate
            } else {
                val latestVersion = result[AppSettingsKeys.androidLatestVersion]
                val updateAvailable =
                    latestVersion != null && compareVersion(appVersion, latestVersion) < 0

                val skippedVersion = appConfigManager.getSkippedUpdateVersion()
                val delayedUpdateDate = appConfigManager.getDelayedUpdateTime()
                // Both times are cut to whole days since the epoch in UTC. A delay stored at 1.5
                // days of millis gives day 1 and blocks the prompt only for the rest of that UTC
                // day.
                val todayDay =
                    System.currentTimeMillis() / TimeUnit.DAYS.toMillis(
                        1
                    )
                val skippedDay = delayedUpdateDate / TimeUnit.DAYS.toMillis(1)

                // The prompt also stays hidden when the user skipped exactly this latest version,
                // using plain string equality.
                if (updateAvailable && result[AppSettingsKeys.androidLatestVersion] != skippedVersion && todayDay != skippedDay) {
                    AppUpdateAction.OptionalUpdate
                } else {
                    AppUpdateAction.NoAction
                }
            }

            // Once an update is offered, the earlier skip and delay are reset so they do not hold
            // back later prompts.
            if (action != AppUpdateAction.NoAction) {
                setSkippedVersion(null)
                setDelayedUpdateTime(0L)
            }
            AppUpdateInfo(action, result)
        }

    /**
     * Store the version the user chose to skip
     */
    fun setSkippedVersion(skippedVersion: String?) {
        appConfigManager.setSkippedUpdateVersion(skippedVersion)
    }

    /**
     * Store the time the optional update was delayed
     */
    fun setDelayedUpdateTime(time: Long) {
        appConfigManager.setDelayedUpdateTime(time)
    }

    companion object {
        /**
         * Returns the difference of the first differing version part:
         * positive if left > right, 0 if equal, negative if left < right
         */
        fun compareVersion(left: String, right: String): Int {
            val aVers = left.split(".")
            val bVers = right.split(".")
            val length = max(aVers.size, bVers.size)
            for (i in 0 until length) {
                // Missing or non-numeric parts count as 0, so "1.2" equals "1.2.0". "1.10" against
                // "1.9" gives 10 - 9 = 1, so versions are ordered by number, not by text.
                val aVal = aVers.getOrElse(i) { "0" }.toIntOrNull() ?: 0
                val bVal = bVers.getOrElse(i) { "0" }.toIntOrNull() ?: 0
                val result = aVal - bVal
                if (result != 0) {
                    return result
                }
            }
            return 0
        }
    }
}
