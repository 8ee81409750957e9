/*
 * Room entity with one row per mediaId. The fields of mediaInfo become media_ columns, and its
 * attachments become media_attachments_ columns, all null when mediaInfo is null.
 */
package com.garderio.data.room.history

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName="histories")
class HistoryRecord(@PrimaryKey var mediaId: String = "",
                    var mediaType : String = "",
                    var mediaSubType: String = "",
                    var position: HistoryPositionRecord = HistoryPositionRecord(),
                    @Embedded(prefix = "media_") var mediaInfo: MediaInfoRecord? = null,
                    var nextId: String? = null,
                    var seriesId: String? = null,
                    var isContinueWatching: Boolean = false,
) {
}
