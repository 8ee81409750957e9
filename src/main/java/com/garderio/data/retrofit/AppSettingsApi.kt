/*
 * Requests string values for the chosen app settings from the server.
 */
package com.garderio.data.retrofit

import com.garderio.data.entity.AppSettingsKeys
import com.garderio.data.entity.BaseApiResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface AppSettingsApi {

    /**
     * Each list element becomes its own keys query parameter.
     */
    @GET("screen/v1.0/settings")
    suspend fun getAppSettings(
        @Query("keys") keys: List<String>
    ) : BaseApiResponse<Map<AppSettingsKeys, String>>
}
