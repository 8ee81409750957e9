/*
 * Supplies Dagger with three private SharedPreferences stores, each bound under a @Named qualifier
 * whose string is also the preferences file name. Injection sites choose a store by using the
 * matching companion constant.
 */
package com.garderio.shared.dagger

import android.content.Context
import android.content.SharedPreferences
import dagger.Module
import dagger.Provides
import javax.inject.Named

@Module
class SharedPreferencesModule {

    @Named(DEP_APP_CONFIG)
    @Provides
    fun appConfigPref(context: Context): SharedPreferences {
        return context.getSharedPreferences(DEP_APP_CONFIG, Context.MODE_PRIVATE)
    }

    @Named(DEP_USER)
    @Provides
    fun userManagerPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(DEP_USER, Context.MODE_PRIVATE)
    }

    @Named(DEP_RECENT_MEDIAS)
    @Provides
    fun recentMediasStorage(context: Context): SharedPreferences {
        return context.getSharedPreferences(DEP_RECENT_MEDIAS, Context.MODE_PRIVATE)
    }

    /**
     * Renaming a value changes which file is opened, leaving earlier saved data behind.
     */
    companion object {

        const val DEP_APP_CONFIG = "DEP_APP_CONFIG"
        const val DEP_USER = "DEP_USER"
        const val DEP_RECENT_MEDIAS = "DEP_RECENT_MEDIAS"
    }
}
