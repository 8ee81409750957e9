/*
 * Holds five separately loaded live-page sections, each as an optional result, and gives every
 * section the same three queries: empty, loading and list. A null result counts as loading, so a
 * section that has not arrived yet reads as loading rather than empty. Each list is the first
 * element of the pair in whatever data the result currently makes available.
 */
package com.garderio.genflix.ui.model

import com.garderio.data.entity.MediaEntity
import com.garderio.data.entity.PublicProfileEntity
import com.garderio.data.entity.ShowEntity
import com.garderio.data.model.Result
import com.garderio.data.model.isEmptyResult

/**
 * Every argument defaults to null, so a caller can build the object with only the sections it has
 * so far.
 */
class LivePageData(val liveTvResult: Result<Pair<List<MediaEntity>?, Int>>? = null,
                   val liveInteractiveResult: Result<Pair<List<MediaEntity>?, Int>>? = null,
                   val liveShowResult: Result<Pair<List<ShowEntity>?, Int>>? = null,
                   val liveShowVodResult: Result<Pair<List<MediaEntity>?, Int>>? = null,
                   val topStreamerResult: Result<Pair<List<PublicProfileEntity>?, Int>>? = null) {

    /*
        TV
     */
    fun isLiveTvEmpty() = liveTvResult?.availableData.isEmptyResult()
    fun isLiveTvLoading() =
        liveTvResult == null || liveTvResult is Result.Loading
    /**
     * This is null both when the result is null and when no data or no list is available.
     */
    fun getLiveTvList() = liveTvResult?.availableData?.first

    /*
        Interactive
     */
    fun isLiveInteractiveEmpty() = liveInteractiveResult?.availableData.isEmptyResult()
    fun isLiveInteractiveLoading() =
        liveInteractiveResult == null || liveInteractiveResult is Result.Loading
    fun getLiveInteractiveList() = liveInteractiveResult?.availableData?.first

    /*
        Show
     */
    fun isLiveShowEmpty() = liveShowResult?.availableData.isEmptyResult()
    fun isLiveShowLoading() =
        liveShowResult == null || liveShowResult is Result.Loading
    fun getLiveShowList() = liveShowResult?.availableData?.first

    /*
        Show VOD
     */
    fun isLiveShowVodEmpty() = liveShowVodResult?.availableData.isEmptyResult()
    fun isLiveShowVodLoading() =
        liveShowVodResult == null || liveShowVodResult is Result.Loading
    fun getLiveShowVodList() = liveShowVodResult?.availableData?.first

    /*
        Top Streamer
     */
    fun isTopStreamerEmpty() = topStreamerResult?.availableData.isEmptyResult()
    fun isTopStreamerLoading() =
        topStreamerResult == null || topStreamerResult is Result.Loading
    fun getTopStreamerList() = topStreamerResult?.availableData?.first

}
