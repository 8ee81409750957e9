@file:JvmName("MediaPresentationHelperKt")

package com.garderio.shared.ui

import com.garderio.data.entity.AttachmentEntity
import com.garderio.data.entity.MediaAttachmentsEntity
import com.garderio.data.entity.MediaEntity
import com.garderio.data.entity.MediaTagsEntity

/**
 * Extension function on MediaTagsEntity class
 * to flatten its genres list into one slash separated text
 *
 */
fun MediaTagsEntity?.flattenGenres() = this?.genres?.joinToString("/")

/**
 * Extension function on MediaEntity class
 * to add its brief text such as "2022 · Drama/Thriller · 1h30m"
 * (the duration is only added if the media is a video)
 */
fun MediaEntity.makeMediaBriefText(separator: String) = listOfNotNull(
    year,
    this.tags?.flattenGenres(),
    if (isVideo()) {
        // getDisplayLength takes seconds, so 90 minutes becomes 5400 s and shows as "1h30m".
        val videoDurationInSec = this.durationInMins() * 60
        // listOfNotNull drops a missing year or genre list, so no empty part sits between
        // separators.
        MediaPresentationHelper.getDisplayLength(videoDurationInSec)
    } else null
)
    .joinToString(separator)

/**
 * Get media banner with or without attachments
 */
fun MediaAttachmentsEntity?.getBanner(isTablet: Boolean) = if (isTablet) this?.bannerLandscape else this?.bannerPortrait

/**
 * Get media thumbnail with or without attachments
 */
fun MediaAttachmentsEntity?.getThumbnail(isTablet: Boolean) = if (isTablet) this?.thumbnailLandscape else this?.thumbnailPortrait
