/*
 * Plain holder embedded in HistoryRecord; its fields become columns there rather than a table of
 * their own.
 */
package com.garderio.data.room.history

import androidx.room.Embedded
import com.garderio.data.room.media.MediaAttachmentsRecord

class MediaInfoRecord(var id: String = "",
                      var titleLocalized : String? = null,
                      @Embedded(prefix = "attachments_") var attachments : MediaAttachmentsRecord? = null ,)
