package com.garderio.shared.manager

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.garderio.data.entity.MediaEntity
import com.garderio.shared.dagger.SharedPreferencesModule
import com.google.gson.Gson
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Keeps the last carousel playlist seen on each page, so other screens (the subscription ones)
 * can show its posters without loading the page.
 */
class RecentMediasStorage @Inject constructor(
    @Named(SharedPreferencesModule.DEP_RECENT_MEDIAS) private val prefs: SharedPreferences,
    @Named("DEP_NETWORK_DISPATCHER") private val ioDispatcher: CoroutineDispatcher,
    private val gson: Gson
) {

    /**
     * Holds the carousel stored for the page, parsed off the main thread whether or not it is
     * observed (a caller may read only its value); holds nothing when none is stored.
     */
    fun getPageCarousel(friendlyId: String): LiveData<MediaEntity> = MutableLiveData<MediaEntity>().also { carousel ->
        CoroutineScope(ioDispatcher).launch {
            prefs.getString(keyOf(friendlyId), null)?.let {
                carousel.postValue(gson.fromJson(it, MediaEntity::class.java))
            }
        }
    }

    /**
     * Replaces the carousel stored for the page.
     */
    fun storePageCarousel(friendlyId: String, carousel: MediaEntity) {
        prefs.edit().putString(keyOf(friendlyId), gson.toJson(carousel)).apply()
    }

    private fun keyOf(friendlyId: String) = "PAGE_CAROUSEL_$friendlyId"
}
