/*
 * Room row for one media item, keyed by id, which MediaDao filters by type and sorts by
 * titleLocalized.
 */
package com.garderio.data.room.media

import androidx.annotation.NonNull
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * MediaDao.insertMedias replaces any existing row with the same id rather than failing.
 */
@Entity(tableName = "media_table")
data class MediaRecord(
    @PrimaryKey
    @NonNull
    var id: String = "",
    var type: String? = null,
    var friendlyId: String? = null,
    var titleLocalized: String? = null,
    var descriptionLongLocalized: String? = null,
    var year: Int? = null,
    var premium: Boolean? = null,
    var tags: MediaTagsRecord? = null,
    var attachments: MediaAttachmentsRecord? = null
)
