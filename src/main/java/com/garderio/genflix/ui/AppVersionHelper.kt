/*
 * Runs the app update check in the injected scope and broadcasts the result inside the process
 * under action ACTION_APP_UPDATE with extra EXTRA_APP_UPDATE_INFO, so any local receiver can
 * react. The returned Job lets the caller cancel the check.
 */
package com.garderio.genflix.ui

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garderio.shared.usecase.AppVersionStatusUsecase
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class AppVersionHelper @Inject constructor(private val appVersionStatusUsecase: AppVersionStatusUsecase, private val mainScope: CoroutineScope) {
    fun checkAppVersionStatus(context: Context): Job {
        return mainScope.launch {
            val response = appVersionStatusUsecase.checkAppUpdateInfo()
            // Skips the broadcast if the job was cancelled while the check was suspended.
            if (isActive) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent().apply {
                    action = "ACTION_APP_UPDATE"
                    putExtra("EXTRA_APP_UPDATE_INFO", response)
                })
            }
        }
    }
}
