/*
 * Fetches example medias of a mini package straight from the catalog API, without caching.
 */
package com.garderio.data.repository

import com.garderio.data.entity.MediaEntity
import com.garderio.data.retrofit.CatalogApi
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MinipackDetailsRepository @Inject constructor(
        private val catalogApi: CatalogApi,
) {

    /**
     * Fetches the first 25 medias of the given mini package
     */
    suspend fun getMinipackMediaExamples(packageId: String?): List<MediaEntity> {

        // Always requests page 1 with 25 items, so later items are never fetched.
        val mediaDetails = catalogApi.getMinipackageDetails(packageId, 1, 25).data

        return mediaDetails
    }

}
