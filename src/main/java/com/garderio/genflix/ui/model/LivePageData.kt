package com.garderio.genflix.ui.model

import com.garderio.data.entity.MediaEntity
import com.garderio.data.entity.PublicProfileEntity
import com.garderio.data.entity.ShowEntity
import com.garderio.data.model.Result
import com.garderio.data.model.isEmptyResult

/**
 * Each section has its own result. The Int in each pair isn't read by this class; only the list is
 * exposed.
 */
class LivePageData(val liveTvResult: Result<Pair<List<MediaEntity>?, Int>>? = null,
                   val liveInteractiveResult: Result<Pair<List<MediaEntity>?, Int>>? = null,
                   val liveShowResult: Result<Pair<List<ShowEntity>?, Int>>? = null,
                   val liveShowVodResult: Result<Pair<List<MediaEntity>?, Int>>? = null,
                   val topStreamerResult: Result<Pair<List<PublicProfileEntity>?, Int>>? = null) {

    /*
        TV
     */
    fun isLiveTvEmpty() = isEmptyResult(liveTvResult?.getAvailableData())
    /**
     * A null result counts as loading, so a section not yet requested shows as loading, not empty.
     */
    fun isLiveTvLoading() =
        liveTvResult == null || liveTvResult is Result.Loading
    /**
     * Null when the result is null, has no available data, or holds a null list.
     */
    fun getLiveTvList() = liveTvResult?.getAvailableData()?.first

    /*
        Interactive
     */
    fun isLiveInteractiveEmpty() = isEmptyResult(liveInteractiveResult?.getAvailableData())
    fun isLiveInteractiveLoading() =
        liveInteractiveResult == null || liveInteractiveResult is Result.Loading
    fun getLiveInteractiveList() = liveInteractiveResult?.getAvailableData()?.first

    /*
        Show
     */
    fun isLiveShowEmpty() = isEmptyResult(liveShowResult?.getAvailableData())
    fun isLiveShowLoading() =
        liveShowResult == null || liveShowResult is Result.Loading
    fun getLiveShowList() = liveShowResult?.getAvailableData()?.first

    /*
        Show VOD
     */
    fun isLiveShowVodEmpty() = isEmptyResult(liveShowVodResult?.getAvailableData())
    fun isLiveShowVodLoading() =
        liveShowVodResult == null || liveShowVodResult is Result.Loading
    fun getLiveShowVodList() = liveShowVodResult?.getAvailableData()?.first

    /*
        Top Streamer
     */
    fun isTopStreamerEmpty() = isEmptyResult(topStreamerResult?.getAvailableData())
    fun isTopStreamerLoading() =
        topStreamerResult == null || topStreamerResult is Result.Loading
    fun getTopStreamerList() = topStreamerResult?.getAvailableData()?.first

}
