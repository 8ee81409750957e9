/*
 * Converts watch-history entries between HistoryEntity domain objects and stored HistoryRecord
 * rows, and delegates attachment conversion to MediaRecordMapper. Enum fields are stored by
 * constant name and restored with valueOf, so renaming a HistoryMediaType or MediaType constant
 * makes existing rows unreadable. Media info keeps only id, title and attachments, so any other
 * MediaEntity fields are lost on a round trip.
 */
package com.garderio.data.mapper

import com.garderio.data.entity.HistoryEntity
import com.garderio.data.entity.HistoryMediaType
import com.garderio.data.entity.HistoryPositionEntity
import com.garderio.data.entity.MediaEntity
import com.garderio.data.entity.MediaType
import com.garderio.data.room.history.HistoryPositionRecord
import com.garderio.data.room.history.HistoryRecord
import com.garderio.data.room.history.MediaInfoRecord

import javax.inject.Inject

class HistoryRecordMapper @Inject constructor(private val mediaRecordMapper: MediaRecordMapper) {
  /**
   * isContinueWatching is not part of the entity, so the caller supplies it. It is stored on the
   * record, but map(HistoryRecord) does not read it back.
   */
  fun map(entity: HistoryEntity, isContinueWatching: Boolean): HistoryRecord {
    return HistoryRecord(
        entity.mediaId,
        entity.mediaType.name,
        entity.mediaSubType.name,
        HistoryPositionRecord(entity.position.dash),
        entity.mediaInfo?.let { map(it) },
        entity.nextId,
        entity.seriesId,
        isContinueWatching)
  }

  fun map(mediaEntity: MediaEntity): MediaInfoRecord {
    return MediaInfoRecord(
        mediaEntity.id,
        mediaEntity.titleLocalized,
        mediaRecordMapper.mapMediaAttachments(mediaEntity.attachments))
  }

  fun map(mediaInfoRecord: MediaInfoRecord): MediaEntity {
    return MediaEntity(
        mediaInfoRecord.id,
        titleLocalized = mediaInfoRecord.titleLocalized,
        attachments = mediaInfoRecord.attachments?.let { mediaRecordMapper.map(it) })
  }

  fun map(historyPositionRecord: HistoryPositionRecord): HistoryPositionEntity {
    return HistoryPositionEntity(
        dash = historyPositionRecord.dash
    )
  }

  /**
   * valueOf throws IllegalArgumentException when a stored name matches no constant, so one bad row
   * fails the whole conversion.
   */
  fun map(historyRecord: HistoryRecord): HistoryEntity {
    return HistoryEntity(
        HistoryMediaType.valueOf(historyRecord.mediaType),
        MediaType.valueOf(historyRecord.mediaSubType),
        historyRecord.mediaId,
        map(historyRecord.position),
        historyRecord.mediaInfo?.let { map(it) },
        historyRecord.nextId,
        historyRecord.seriesId
    )
  }
}
