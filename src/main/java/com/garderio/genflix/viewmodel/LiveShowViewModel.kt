/*
 * Runs the broadcaster side of a live stream: it pages live categories, creates or updates live
 * and game shows, fetches or resets the RTMP settings, starts and stops streams, sends a heartbeat
 * and loads viewers. Each request runs inside withContext(networkDispatcher), and the result is
 * assigned to a LiveData after withContext returns. Server errors are parsed with gson and sent to
 * the inherited mutableError. Callers must set thumbnailsCover before a create or update call for
 * a thumbnail to be sent. isLiveShowEnd carries both stream-start and stream-stop outcomes.
 */
package com.garderio.genflix.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.google.gson.Gson
import com.garderio.data.entity.CategoryLiveShowEntity
import com.garderio.data.entity.LiveShowEntity
import com.garderio.data.entity.ProfileEntity
import com.garderio.data.entity.QualityType
import com.garderio.data.entity.RTMPShowEntity
import com.garderio.data.entity.ShowEntity
import com.garderio.data.model.Result
import com.garderio.data.model.items
import com.garderio.data.repository.MediaRepository
import com.garderio.data.retrofit.CatalogApi
import com.garderio.data.utils.parseServerError
import com.garderio.shared.helper.event.Event

import java.io.File

import javax.inject.Inject
import javax.inject.Named

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.HttpException

import timber.log.Timber

/**
 * The repository backs category paging, and catalogApi serves every live-show request; the named
 * dispatcher keeps network work off the launching context.
 */
class LiveShowViewModel @Inject constructor(
    private val mediaRepository: MediaRepository,
    private val catalogApi: CatalogApi,
    @Named("DEP_NETWORK_DISPATCHER") private val networkDispatcher: CoroutineDispatcher,
    private val gson: Gson

) : ShowCategoryListViewModel() {
    /**
     * Fed only by categoryObserver from the inherited pageData, so it mirrors the latest
     * non-loading page result.
     */
    private val categoryList = MediatorLiveData<List<CategoryLiveShowEntity>>()
    private val viewersProfile = MutableLiveData<List<ProfileEntity>>()
    private val liveShowCreated= MediatorLiveData<LiveShowEntity>()
    private val liveGameCreated= MediatorLiveData<LiveShowEntity>()
    private val liveGameData= MediatorLiveData<ShowEntity>()
    /**
     * Set to true after a successful stop and to false after a successful game start, so observers
     * must check the carried value.
     */
    private val isLiveShowEnd= MutableLiveData<Event<Boolean>>()
    /**
     * Written by both resetRtmp and getRtmp, so an observer cannot tell which call produced the
     * value.
     */
    private val resetRtmpCallback= MediatorLiveData<RTMPShowEntity>()
    val genCoinAndTime = MutableLiveData<Pair<String, String>>()

    /**
     * Read at request-building time, so a cover must be assigned before createLiveShow or
     * createLiveGame; null sends no thumbnail part.
     */
    val thumbnailsCover = MutableLiveData<File>()

    fun getCategoryList(): LiveData<List<CategoryLiveShowEntity>> = categoryList

    fun viewersProfile(): LiveData<List<ProfileEntity>> = viewersProfile

    fun getLiveShowCreated(): LiveData<LiveShowEntity> = liveShowCreated

    fun getLiveGameCreated(): LiveData<LiveShowEntity> = liveGameCreated

    fun getLiveGameData(): LiveData<ShowEntity> = liveGameData

    fun isLiveShowEnd(): LiveData<Event<Boolean>> = isLiveShowEnd

    fun getResetRtmpCallback(): LiveData<RTMPShowEntity> = resetRtmpCallback

    /**
     * Returns while pageData is loading, so the list keeps its previous contents mid-request
     * instead of being replaced.
     */
    private val categoryObserver = Observer<Any> {
        if (pageData.value is Result.Loading) {
            return@Observer
        }
        categoryList.postValue((pageData.value?.availableData).items())
    }

    init {
        // MediatorLiveData observes its sources only while it has active observers, so
        // categoryList updates only while something observes it.
        categoryList.addSource(pageData, categoryObserver)
    }

    /**
     * Delegates to the base paging logic; the lambda receives the page number chosen there and
     * fixes the page size at perPage.
     */
    fun loadNextPage(perPage: Int, isRefresh: Boolean = false) {
        loadNextPage(isRefresh) { requestPage ->
            mediaRepository.getCategoryLive(requestPage, perPage)
        }
    }

    fun createLiveShow(name: String, description: String? = null, category: CategoryLiveShowEntity? = null, quality: QualityType? = null){
        launch {
            try {
                // If the call throws, the assignment never happens and the previous value stays.
                liveShowCreated.value = withContext(networkDispatcher) {
                    // Each entry becomes a text/plain form part, and a null optional argument
                    // leaves its key out entirely.
                    val params = HashMap<String, RequestBody>()
                    val type = "text/plain".toMediaTypeOrNull()
                    name?.let {
                        params["name"] = it.toRequestBody(
                            type
                        )
                    }
                    description?.let {
                        params["description"] = it.toRequestBody(
                            type
                        )
                    }
                    // Sent only when both the category and its id are non-null.
                    category?.id?.let {
                        params["categoryId"] = it.toRequestBody(
                            type
                        )
                    }
                    params["appId"] = "YOUR_APP_ID".toRequestBody(
                        type
                    )
                    // Sent as quality's toString() form.
                    quality?.let {
                        params["quality"] = quality.toString().toRequestBody(
                            type
                        )
                    }

                    val thumbnail = thumbnailsCover.value
                    val thumbnailPart = thumbnail?.let {
                        MultipartBody.Part.createFormData(
                            "thumbnail",
                            it.name,
                            it.asRequestBody("image/*".toMediaTypeOrNull())
                        )
                    }

                    // The same endpoint serves new game shows in createLiveGame, which adds type
                    // and broadcast fields.
                    catalogApi.getLiveshow(params, thumbnailPart).data
                }
            } catch (e: HttpException) {
                mutableError.value = Event(e.parseServerError(gson))
            }
        }
    }

    /**
     * Both creating and updating publish to liveGameCreated, so one observer handles either
     * outcome.
     */
    fun createLiveGame(name: String, description: String? = null, category: CategoryLiveShowEntity? = null, quality: QualityType? = null, liveStatus: Boolean? = false, showId: String? = null){
        launch {
            try {
                liveGameCreated.value = withContext(networkDispatcher) {
                    val params = HashMap<String, RequestBody>()
                    val type = "text/plain".toMediaTypeOrNull()
                    name?.let {
                        params["name"] = it.toRequestBody(
                            type
                        )
                    }
                    description?.let {
                        params["description"] = it.toRequestBody(
                            type
                        )
                    }
                    category?.id?.let {
                        params["categoryId"] = it.toRequestBody(
                            type
                        )
                    }

                    quality?.let {
                        params["quality"] = quality.toString().toRequestBody(
                            type
                        )
                    }

                    // Without a show id a new game show is created, otherwise the existing one is updated
                    if (showId.isNullOrEmpty()){
                        // appId, type and isBroadcasting are sent only when creating; an update
                        // sends name, description, category and quality only.
                        params["appId"] = "YOUR_APP_ID".toRequestBody(
                            type
                        )
                        params["type"] = "GAME".toRequestBody(
                            type
                        )
                        // Uses the Boolean?'s toString(), so false becomes "false" and null
                        // becomes "null".
                        params["isBroadcasting"] = liveStatus.toString().toRequestBody(
                            type
                        )

                        val thumbnail = thumbnailsCover.value
                        val thumbnailPart = thumbnail?.let {
                            MultipartBody.Part.createFormData(
                                "thumbnail",
                                it.name,
                                it.asRequestBody("image/*".toMediaTypeOrNull())
                            )
                        }

                        catalogApi.getLiveshow(params, thumbnailPart).data
                    }else  {
                        val thumbnail = thumbnailsCover.value
                        val thumbnailPart = thumbnail?.let {
                            MultipartBody.Part.createFormData(
                                "thumbnail",
                                it.name,
                                it.asRequestBody("image/*".toMediaTypeOrNull())
                            )
                        }

                        // The non-empty showId selects the show to update, and the thumbnail is
                        // sent again if one is set.
                        catalogApi.updateLiveGameStreamInfo(showId, params, thumbnailPart).data
                    }
                }
            } catch (e: HttpException) {
                mutableError.value = Event(e.parseServerError(gson))
            }
        }
    }

    /**
     * notifyProgress is passed as notifyInProgress, so a background stop can run without showing
     * progress.
     */
    fun stopLiveRtmp(liveShowId: String, notifyProgress: Boolean = true){
        // Checks the Response status instead of catching, and wraps a non-2xx response in
        // HttpException to reuse parseServerError.
        launch(notifyInProgress = notifyProgress) {
            val stopLiveRtmpResult = withContext(networkDispatcher) {
                catalogApi.stopLiveShow(liveShowId)
            }
            if (stopLiveRtmpResult.isSuccessful){
                isLiveShowEnd.value = Event(true)
            }else{
                mutableError.value = Event(HttpException(stopLiveRtmpResult).parseServerError(gson))
            }
        }
    }

    fun updateLiveShowTime(liveShowId: String){
        launch {
            // The heartbeat result is ignored and the call runs in launch's own context, so a
            // failed heartbeat changes no state.
            catalogApi.liveShowHeartbeat(liveShowId)
        }
    }

    fun getViewersProfile(liveShowId: String){
        launch {
            try {
                val profiles = withContext(networkDispatcher) {
                    // Asks for page 1 with 9999 per page, so up to 9999 viewers arrive in one
                    // response.
                    catalogApi.getLiveViewers(liveShowId, 1, 9999).data
                }
                // An empty result leaves the previous list in place, so observers keep the last
                // non-empty viewer list.
                if(profiles.isNotEmpty()) {
                    viewersProfile.value = profiles
                }
            } catch (e: HttpException) {
                mutableError.value = Event(e.parseServerError(gson))
            }
        }
    }

    /**
     * Its result goes to resetRtmpCallback, the same LiveData that getRtmp fills.
     */
    fun resetRtmp(){
        launch {
            try {
                resetRtmpCallback.value = withContext(networkDispatcher) {
                    catalogApi.resetRtmp().data
                }
            } catch (e: HttpException) {
                mutableError.value = Event(e.parseServerError(gson))
            }
        }
    }

    /**
     * Loads the current RTMP settings into resetRtmpCallback without resetting them.
     */
    fun getRtmp(){
        launch {
            try {
                resetRtmpCallback.value = withContext(networkDispatcher) {
                    catalogApi.getRtmp().data
                }
            } catch (e: HttpException) {
                mutableError.value = Event(e.parseServerError(gson))
            }
        }
    }

    fun startLiveGame(showId:String){
        launch {
            val result = withContext(networkDispatcher) {
                catalogApi.startLiveGameStream(showId)
            }
            if (result.isSuccessful){
                // false here means the game stream started, the opposite of the value stopLiveRtmp
                // posts.
                isLiveShowEnd.value = Event(false)
            }else{
                mutableError.value = Event(HttpException(result).parseServerError(gson))
            }
        }
    }

    fun liveGameData(){
        launch {
            try {
                liveGameData.value = withContext(networkDispatcher) {
                    catalogApi.getLiveGameData().data
                }
            } catch (e: HttpException) {
                // Errors are only logged, not sent to mutableError, so a failed fetch shows
                // nothing and liveGameData keeps its old value.
                Timber.e("Get Live Game Error: ${e.parseServerError(gson)}")
            }
        }
    }
}
