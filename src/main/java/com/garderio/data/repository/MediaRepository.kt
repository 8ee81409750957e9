/*
 * Defines the media read contract that repositories such as the Room-backed page cache implement;
 * a class overrides only the calls it serves and inherits defaults for the rest. Each LiveData
 * query default hands back a new MutableLiveData on every call, which never emits, and each
 * suspend query default fails through Result.Error instead of throwing. Paged queries pair the
 * item list with an Int.
 */
package com.garderio.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.garderio.data.entity.CategoryLiveShowEntity
import com.garderio.data.entity.MediaEntity
import com.garderio.data.entity.MediaType
import com.garderio.data.entity.PublicProfileEntity
import com.garderio.data.entity.ShowEntity
import com.garderio.data.entity.TagsEntity
import com.garderio.data.model.Result

/**
 * Media repository API.
 *
 * None of the methods return raw response objects from server; they return mapped entities.
 * Unimplemented methods return an empty LiveData or a Result.Error holding an
 * UnsupportedOperationException.
 */
interface MediaRepository {

    /**
     * Retrieve PAGE media's list
     */
    fun getPageListing(): LiveData<Result<List<MediaEntity>>>
            = MutableLiveData()

    /**
     * Retrieve detailed SINGLE page info
     */
    fun getSinglePage(pageId: String): LiveData<Result<MediaEntity>>
            = MutableLiveData()

    /**
     * Retrieve movie's info
     */
    fun getMovieDetails(movieId: String): LiveData<Result<MediaEntity>>
            = MutableLiveData()

    /**
     * Retrieve series details
     * */
    fun getSeriesDetails(seriesId: String): LiveData<Result<MediaEntity>>
            = MutableLiveData()

    /**
     * The only member without a default body, so every implementation must supply it; it returns
     * TagsEntity unwrapped, so it has no Result channel for errors.
     */
    suspend fun getAvailableGenreList(): TagsEntity

    /**
     * Searches medias by type, term and genres
     */
    suspend fun searchMedias(
            type: MediaType?,
            term: String?,
            page: Int,
            perPage: Int,
            genres: String?,
    ) : Result<Pair<List<MediaEntity>, Int>>
    = Result.Error(UnsupportedOperationException("UnsupportedOperationException"))

    /**
     * Kotlin overrides cannot restate default arguments, so a call that omits them always sends
     * status "live" and categoryId null, whichever implementation runs.
     */
    suspend fun getShowList(
            page: Int,
            perPage: Int,
            categoryId: String? = null,
            status: String? = "live",
    ) : Result<Pair<List<ShowEntity>, Int>>
            = Result.Error(UnsupportedOperationException("UnsupportedOperationException"))

    /**
     * playlistId may be null; the default body ignores all arguments and returns the error.
     */
    suspend fun getPlaylistItems(
            playlistId: String?,
            page: Int,
            perPage: Int,
    ) : Result<Pair<List<MediaEntity>, Int>>
            = Result.Error(UnsupportedOperationException("UnsupportedOperationException"))

    suspend fun getCategoryLive(
            page: Int,
            perPage: Int,
    ) : Result<Pair<List<CategoryLiveShowEntity>, Int>>
            = Result.Error(UnsupportedOperationException("UnsupportedOperationException"))

    /**
     * interactive is nullable, which gives callers a third state besides true and false.
     */
    suspend fun getChannels(
            page: Int, perPage: Int,
            interactive: Boolean?,
    ): Result<Pair<List<MediaEntity>, Int>>
            = Result.Error(UnsupportedOperationException("UnsupportedOperationException"))

    suspend fun getLiveshowVodByProfile(
            profileId: String?, page: Int, perPage: Int)
            : Result<Pair<List<MediaEntity>, Int>>
            = Result.Error(UnsupportedOperationException("UnsupportedOperationException"))

    /**
     * Takes no page or perPage, yet still returns the list paired with an Int.
     */
    suspend fun getTopStreamer(viewerId: String?)
            : Result<Pair<List<PublicProfileEntity>, Int>>
            = Result.Error(UnsupportedOperationException("UnsupportedOperationException"))
}
