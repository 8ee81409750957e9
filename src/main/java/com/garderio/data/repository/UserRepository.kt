/*
 * Loads a user's relation list through UserApi on the injected network dispatcher, returning a
 * Result instead of throwing.
 */
package com.garderio.data.repository

import com.garderio.data.entity.ProfileEntity
import com.garderio.data.model.Result
import com.garderio.data.retrofit.UserApi
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

@Singleton
class UserRepository @Inject constructor(private val userApi: UserApi,
                                         @param:Named("DEP_NETWORK_DISPATCHER") private val networkDispatcher: CoroutineDispatcher) {

    /**
     * The requested page is echoed beside the list, which may be null, so callers know which page
     * arrived. Any Exception from the call becomes Result.Error.
     */
    suspend fun getRelationList(userId: String, page: Int, perPage: Int, type: String = "followers"): Result<Pair<List<ProfileEntity>?, Int>> {
        return   withContext(networkDispatcher) {
            try {
                 val apiResponse = userApi.getRelationList(id = userId, page = page, perPage = perPage, type = type)
                 Result.Success(Pair(apiResponse.data, page))
            } catch (e: Exception) {
                 Result.Error(e)
            }
        }
    }

}
