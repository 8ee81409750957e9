package com.garderio.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.garderio.data.entity.MediaEntity
import com.garderio.data.entity.MediaType
import com.garderio.data.entity.TagsEntity
import com.garderio.data.mapper.MediaRecordMapper
import com.garderio.data.model.Result
import com.garderio.data.retrofit.CatalogApi
import com.garderio.data.room.MediaDatabase
import com.garderio.data.room.media.MediaRecord
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton

/**
 * A repository that caches the page listing in the DB and exposes it as LiveData.
 * No cache expire policy is implemented here.
 * */

@Singleton
class MediaPersistentRepository @Inject constructor(
        private val catalogApi: CatalogApi,
        @Named("DEP_NETWORK_DISPATCHER") internal val networkDispatcher: CoroutineDispatcher,
        private val mediaDb: MediaDatabase,
        private val mediaRecordMapper: MediaRecordMapper
): MediaRepository {

    /**
     * One mediator per singleton, so every caller of getPageListing shares it. Its values come
     * only from the Room observer below, never straight from the network call.
     */
    internal val pageListingMediator: MediatorLiveData<Result<List<MediaEntity>>> = MediatorLiveData()

    /**
     *  Listener to Room on Media by type: 'page'
     */
    private val onPageListingChange: Observer<List<MediaRecord>> = object : Observer<List<MediaRecord>> {

        override fun onChanged(dbList: List<MediaRecord>) {

            // Room delivers onChanged on the main thread, but queryPageContent does blocking DB
            // reads, so the work runs on networkDispatcher and ends with postValue.
            CoroutineScope(networkDispatcher).launch {
                val mediaList = dbList.map {
                    queryPageContent(it)
                }

                // Emit the finalized data set to GUI slot
                pageListingMediator.postValue(Result.Success(mediaList))
            }
        }
    }

    init {
        val pageType: String = MediaType.page.name
        // MediatorLiveData watches this Room query only while the mediator has an active observer,
        // so nothing is read until the UI subscribes.
        pageListingMediator.addSource(mediaDb.mediaDao().getMedias(pageType), onPageListingChange)
    }

    /**
     * Flattens the given entities and stores the media records and playlist joins into DB
     */
    private fun storeMediasInDb(entities: List<MediaEntity>) {

        // first holds the flattened media records and second holds the playlist joins. The medias
        // are inserted before the joins that link them.
        val pair = mediaRecordMapper.flatMap(entities)
        mediaDb.mediaDao().insertMedias(pair.first)
        mediaDb.mediaDao().insertPlaylistMediaJoins(pair.second)

    }

    /**
     * Reach into the DB to read the destination playlist items, this should be
     * called within a worker thread.
     */
    internal fun queryPageContent(page: MediaRecord): MediaEntity {

        // Builds two levels: page, then its playlists, then their items. Each playlist costs its
        // own query, so N playlists mean N + 1 reads.
        val contents = mediaDb.mediaDao().getMediasForPlaylist(page.id)

        val detailedContents = contents.map {

            // TODO: Should find a concise way to query and interlock all the playlist data content
            // in 1 query

            val sub = mediaDb.mediaDao().getMediasForPlaylist(it.id)
            mediaRecordMapper.map(it, sub.map {
                // Items of a nested playlist are mapped without children, so nothing below the
                // second level is loaded.
                mediaRecordMapper.map(it)
            })
        }

        return mediaRecordMapper.map(page, detailedContents)
    }

    /**
     * Retrieve PAGE media's list
     * Cache this media list info, and provide to callee via a Room-LiveData
     */
    override fun getPageListing(): LiveData<Result<List<MediaEntity>>> {

        //TODO: When should we perform re-fetch ???
        CoroutineScope(networkDispatcher).launch {

            // Success is not posted here. Storing the rows fires the Room observer, and that
            // observer posts the result.
            try {
                val listingRes = catalogApi.getPageListing()

                storeMediasInDb(listingRes.data)

            } catch (e: Exception) {

                // TODO: Broadcast back to GUI

                e.printStackTrace()
            }

        }

        // Returned at once, before the fetch ends, so observers may see cached rows first. Each
        // call starts a new fetch. A failed fetch only logs, and the mediator gets no Error.
        return pageListingMediator
    }


    /**
     * Always returns an empty tag list.
     */
    override suspend fun getAvailableGenreList(): TagsEntity {

        // TODO: implement later
        return TagsEntity(listOf())
    }

}
