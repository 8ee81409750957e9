/*
 * Turns a selected media item into one-shot watch-now events for observers: playback info with
 * optional history, or live-channel access paired with the item. Each request runs in
 * viewModelScope and keeps the inherited progress flag true until it finishes. A ServerError goes
 * to watchNowError, and any other failure goes to the shared error stream. A series first needs a
 * playlist fetch, so its path makes two calls in sequence.
 */
package com.garderio.genflix.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.garderio.data.entity.HistoryEntity
import com.garderio.data.entity.MediaEntity
import com.garderio.data.entity.MediaType
import com.garderio.data.entity.ServerError
import com.garderio.data.entity.VideoAccessEntity
import com.garderio.data.model.items
import com.garderio.data.repository.MediaCloudRepository
import com.garderio.shared.helper.event.Event
import com.garderio.shared.helper.event.EventLiveData
import com.garderio.shared.usecase.GetWatchNowMediaInfoUsecase
import kotlinx.coroutines.launch
import javax.inject.Inject

class MediaPageViewModel @Inject constructor(private val getWatchNowMediaInfoUsecase: GetWatchNowMediaInfoUsecase,
                                             private val mediaCloudRepository: MediaCloudRepository) : BaseViewModel() {

    /**
     * Wrapping values in Event lets each emission be handled once, even when an observer
     * re-subscribes.
     */
    private val watchNowMedia = EventLiveData<Pair<MediaEntity,HistoryEntity?>>()
    private val watchNowError = EventLiveData<ServerError>()
    private val watchNowLiveChannel = EventLiveData<Pair<MediaEntity,VideoAccessEntity?>>()

    fun getWatchNowMedia() : LiveData<Event<Pair<MediaEntity, HistoryEntity?>>> {
        return watchNowMedia
    }

    fun getWatchNowError() : LiveData<Event<ServerError>> {
        return watchNowError
    }

    fun getWatchNowLiveChannel() : LiveData<Event<Pair<MediaEntity, VideoAccessEntity?>>> {
        return watchNowLiveChannel
    }

    fun getVideoWatchNowInfo(video : MediaEntity) {

        viewModelScope.launch {
            try {
                mutableIsInProgress.value = true
                // Series are resolved through their first playlist; every other type goes straight
                // to the usecase.
                val watchNowInfo = if(video.type == MediaType.series){
                    //for a series, use the first item of its first playlist
                    val playlistId = video.items()[0].id
                    val playListItemResult = mediaCloudRepository.getPlaylistItems(playlistId,1, 8)
                    // This stays null when the result has no data or no items, and the usecase
                    // then receives null.
                    val watchNowVideo = playListItemResult.availableData?.items()?.firstOrNull()
                    getWatchNowMediaInfoUsecase.getSeriesWatchNowInfo(video,watchNowVideo)
                }else{
                    getWatchNowMediaInfoUsecase.getVideoWatchNowInfo(video)
                }
                watchNowMedia.value = Event(watchNowInfo)
            } catch (e: ServerError){
                watchNowError.value = Event(e)
            } catch (e: Throwable) {
                mutableError.value = Event(e)
            } finally {
                mutableIsInProgress.value = false
            }
        }
    }

    fun getLiveAccess(video: MediaEntity) {
        viewModelScope.launch {
            try {
                mutableIsInProgress.value = true
                val liveVideoAccess = getWatchNowMediaInfoUsecase.testUserSubscription(video)
                // The video is sent with its access result so the observer knows which channel the
                // answer belongs to.
                watchNowLiveChannel.value = Event(Pair(video,liveVideoAccess))
            } catch (e: ServerError){
                watchNowError.value = Event(e)
            } catch (e: Throwable) {
                mutableError.value = Event(e)
            } finally {
                mutableIsInProgress.value = false
            }
        }
    }
}
