/*
 * Copies the user's identifiers into Crashlytics so that later crash reports carry them. The
 * profile id becomes the Crashlytics user id and the other fields become custom keys. Each value
 * is set only when it is non-null, and nothing here clears a key, so a missing field leaves
 * whatever an earlier call set.
 */
package com.garderio.genflix.analytics

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.garderio.data.entity.UserEntity

object CrashlyticsUtils {

    fun setCrashlyticsUserIdentifiers(userEntity: UserEntity) {
        userEntity.profile?.id?.let {
            FirebaseCrashlytics.getInstance().setUserId(it)
        }
        userEntity.profile?.email?.let {
            FirebaseCrashlytics.getInstance().setCustomKey("profileEmail", it)
        }
        userEntity.profile?.name?.let {
            FirebaseCrashlytics.getInstance().setCustomKey("profileName", it)
        }
        userEntity.profile?.email?.let {
            FirebaseCrashlytics.getInstance().setCustomKey("profileEmail", it)
        }
        // If userEntity.account is null, none of the six account keys below is set.
        userEntity.account?.id?.let {
            FirebaseCrashlytics.getInstance().setCustomKey("accountId", it)
        }
        userEntity.account?.email?.let {
            FirebaseCrashlytics.getInstance().setCustomKey("accountEmail", it)
        }
        userEntity.account?.mobile?.let {
            FirebaseCrashlytics.getInstance().setCustomKey("accountMobile", it)
        }
        userEntity.account?.name?.let {
            FirebaseCrashlytics.getInstance().setCustomKey("accountName", it)
        }
        userEntity.account?.userId?.let {
            FirebaseCrashlytics.getInstance().setCustomKey("accountUserId", it)
        }
        userEntity.account?.username?.let {
            FirebaseCrashlytics.getInstance().setCustomKey("accountUsername", it)
        }
    }
}
