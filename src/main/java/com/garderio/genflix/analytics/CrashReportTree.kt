package com.garderio.genflix.analytics

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

/**
 * Timber tree that forwards error-level logs to Crashlytics: the throwable if present, otherwise the message.
 */
class CrashReportTree : Timber.Tree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val crashlytics = FirebaseCrashlytics.getInstance()
        // Lower priorities, warnings included, are discarded. When a throwable is present, the
        // message text is not sent.
        if (priority == Log.ERROR) {
            if (t != null) {
                crashlytics.recordException(t)
            } else {
                crashlytics.log(message)
            }
        }
    }
}
