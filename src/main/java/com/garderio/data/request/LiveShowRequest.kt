/*
 * Parameters for creating a live show, where only name is required. The optional thumbnail is an
 * OkHttp multipart part, ready for upload.
 */
package com.garderio.data.request

import com.garderio.data.entity.QualityType
import okhttp3.MultipartBody

class LiveShowRequest (
                       val name: String,
                       val description: String?,
                       val categoryId: String?,
                       val appId: String?,
                       val thumbnail: MultipartBody.Part?,
                       val quality: QualityType?)
