/*
 * Backs a public profile screen. It loads a user's public profile and a top streamer list, sends
 * follow and unfollow calls, and pages through followers or following lists. Each action runs
 * inside the launch helper and publishes its result to a private MutableLiveData, which observers
 * read through a read-only getter. A failed unfollow is parsed into an Event on mutableError. The
 * paging methods hand page loading to loadNextPage, and they do nothing unless the user is logged
 * in and a user id is given.
 */
package com.garderio.genflix.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.garderio.data.entity.ProfileEntity
import com.garderio.data.entity.PublicProfileEntity
import com.garderio.data.entity.UserEntity
import com.garderio.data.model.Result
import com.garderio.data.repository.MediaRepository
import com.garderio.data.repository.UserRepository
import com.garderio.data.request.RelationRequest
import com.garderio.data.retrofit.UserApi
import com.garderio.data.utils.parseServerError
import com.garderio.shared.helper.event.Event
import com.garderio.shared.manager.UserManager
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class PublicProfileViewModel @Inject constructor(
    private val userRepository: UserRepository,
    private val mediaRepository: MediaRepository,
    private val userManager: UserManager,
    private val userApi: UserApi,
    @Named("DEP_NETWORK_DISPATCHER") private val ioDispatcher: CoroutineDispatcher,
    val gson: Gson
) : RelationListViewModel() {

    val userAccountLiveData: LiveData<UserEntity> = userManager.getUserAccountLiveData()

    private val publicProfileData: MutableLiveData<PublicProfileEntity> = MutableLiveData()

    fun getPublicProfile(): LiveData<PublicProfileEntity> = publicProfileData

    private val followUserData: MutableLiveData<ProfileEntity> = MutableLiveData()

    fun getFollowUser(): LiveData<ProfileEntity> = followUserData

    private val unFollowUserData: MutableLiveData<Boolean> = MutableLiveData()

    fun getUnFollowUser(): LiveData<Boolean> = unFollowUserData

    // top streamer data
    private val topStreamerData: MutableLiveData<Result<Pair<List<PublicProfileEntity>?,Int>>> = MutableLiveData()

    fun getTopStreamer(): LiveData<Result<Pair<List<PublicProfileEntity>?,Int>>> = topStreamerData

    /**
     * Uses whatever account value is cached at call time, which is null if the LiveData has not
     * emitted yet, and derives entitlements from it through UserManager.getUserAuth.
     */
    fun getUserEntitlement(): UserManager.UserEntitlementResponse {
        val user = userAccountLiveData.value
        val userAuth = UserManager.getUserAuth(user)
        return userAuth
    }

    fun userPublicProfile(userId: String, viewerId: String?) {
        launch {
            val response = userApi.getPublicProfile(userId, viewerId)
            // The payload is cast to a nullable entity, so a missing payload is published to
            // observers as null.
            val data = response.data as PublicProfileEntity?
            publicProfileData.value = data
        }
    }

    fun loadTopStreamer(viewerId: String?) {
        launch {
            val result = mediaRepository.getTopStreamer(viewerId)
            // Publishes the whole Result, success or failure, and postValue accepts calls from any
            // thread.
            topStreamerData.postValue(result)
        }
    }

    fun followUser(userId: String) {
        launch {
            // Only profileId is set on the request. The returned payload, possibly null, becomes
            // the new follow state.
            val requestEntity: RelationRequest = RelationRequest()
            requestEntity.profileId = userId
            followUserData.value = userApi.follow(requestEntity).data
        }

    }

    fun unfollowUser(userId: String) {
        launch {
            // Only the network call is moved to ioDispatcher. Checking the response and setting
            // LiveData resume in the launch helper's context.
            val response = withContext(ioDispatcher) { userApi.unfollow(userId) }
            when {
                // Success emits true. No path in this code emits false.
                response.isSuccessful -> unFollowUserData.value = true
                else ->  {
                    // A non-2xx response is wrapped in HttpException, and its body is parsed with
                    // gson into a server error. The Event wrapper lets observers act on it once.
                    mutableError.value = Event(HttpException(response).parseServerError(gson))
                }
            }
        }
    }

    fun loadNextFollowersPage(userId: String?, perPage: Int, isRefresh: Boolean = false) {
        if (userManager.isLoggedIn() && userId != null) {
            // No relation type is passed, so the repository's default list is requested. The
            // result is cast to the non-null list shape that loadNextPage expects.
            loadNextPage(isRefresh) { page -> userRepository.getRelationList(userId, page, perPage) as Result<Pair<List<ProfileEntity>, Int>> }
        }
    }

    fun loadNextFollowingPage(userId: String?, perPage: Int, isRefresh: Boolean = false) {
        if (userManager.isLoggedIn() && userId != null) {
            // Same as the followers loader, but passes "following" to select the other relation
            // list.
            loadNextPage(isRefresh) { page -> userRepository.getRelationList(userId, page, perPage, "following") as Result<Pair<List<ProfileEntity>, Int>> }
        }
    }

}
