/*
 * Converts media between MediaEntity domain objects and stored records in both directions. flatMap
 * turns nested playlists into a flat record list plus parent-child join rows. map(MediaRecord,
 * children) rebuilds one level of nesting, and only from children the caller passes in.
 * Attachments go through nullable and non-null overloads that copy only fileUrl for each of the
 * four image slots. Type is stored as an enum name and restored with valueOf.
 */
package com.garderio.data.mapper

import com.garderio.data.entity.AttachmentEntity
import com.garderio.data.entity.MediaAttachmentsEntity
import com.garderio.data.entity.MediaEntity
import com.garderio.data.entity.MediaType
import com.garderio.data.room.media.AttachmentRecord
import com.garderio.data.room.media.MediaAttachmentsRecord
import com.garderio.data.room.media.MediaRecord
import com.garderio.data.room.media.PlaylistMediaJoin

import javax.inject.Inject

class MediaRecordMapper @Inject constructor() {

  // Adds the entity and, recursively, its children, joining each child to its parent
  private fun flatMap(entity: MediaEntity, records: MutableList<MediaRecord>, joins: MutableList<PlaylistMediaJoin>) {
    records.add(map(entity))
    // Null or empty items add no joins. Each child gets its join row before its own subtree is
    // visited.
    entity.items?.takeIf { !it.isEmpty() }?.forEach {
      joins.add(PlaylistMediaJoin(entity.id, it.id))
      flatMap(it, records, joins)
    }
  }

  /**
   * Example: with A holding [B, C] and C holding [D], records come out as A, B, C, D and joins as
   * (A,B), (A,C), (C,D). A media that appears under two parents is added to records twice.
   */
  fun flatMap(entities: List<MediaEntity>): Pair<List<MediaRecord>, List<PlaylistMediaJoin>> {
    val records = mutableListOf<MediaRecord>()
    val joins = mutableListOf<PlaylistMediaJoin>()

    entities.forEach { flatMap(it, records, joins) }

    return Pair(records, joins)
  }

  /**
   * items is not copied into the record, so the hierarchy survives only through the join rows
   * built by flatMap.
   */
  fun map(entity: MediaEntity): MediaRecord {
    return MediaRecord(
        entity.id,
        entity.type?.name,
        entity.friendlyId,
        entity.titleLocalized,
        entity.descriptionLongLocalized,
        entity.year,
        entity.premium,
        attachments = mapMediaAttachments(entity.attachments))
  }

  /**
   * Returns null for a null entity; a null slot inside becomes a null record slot.
   */
  fun mapMediaAttachments(entity: MediaAttachmentsEntity?): MediaAttachmentsRecord? {
    return entity?.let {
      MediaAttachmentsRecord(
          mapAttachments(it.thumbnailPortrait),
          mapAttachments(it.thumbnailLandscape),
          mapAttachments(it.bannerPortrait),
          mapAttachments(it.bannerLandscape))
    }
  }

  fun mapAttachments(entity: AttachmentEntity?): AttachmentRecord? {
    return entity?.let { AttachmentRecord(it.fileUrl) }
  }

  /**
   * Same name as the entity overload; Kotlin picks the overload by argument type. Each slot goes
   * through the private AttachmentRecord overload below.
   */
  fun mapMediaAttachments(record: MediaAttachmentsRecord?): MediaAttachmentsEntity? {
    return record?.let {
      MediaAttachmentsEntity(
          thumbnailPortrait = mapMediaAttachments(it.thumbnailPortrait),
          thumbnailLandscape = mapMediaAttachments(it.thumbnailLandscape),
          bannerPortrait = mapMediaAttachments(it.bannerPortrait),
          bannerLandscape = mapMediaAttachments(it.bannerLandscape))
    }
  }

  private fun mapMediaAttachments(record: AttachmentRecord?): AttachmentEntity? {
    return record?.let { AttachmentEntity(it.fileUrl) }
  }

  /**
   * children defaults to null, so items stays null unless the caller rebuilds them, for example
   * from PlaylistMediaJoin rows. A null stored type stays null, but an unknown type name makes
   * valueOf throw.
   */
  fun map(record: MediaRecord, children: List<MediaEntity>? = null): MediaEntity {
    return MediaEntity(
        id = record.id,
        titleLocalized = record.titleLocalized,
        type = record.type?.let { MediaType.valueOf(it) },
        friendlyId = record.friendlyId,
        descriptionLongLocalized = record.descriptionLongLocalized,
        year = record.year,
        premium = record.premium,
        items = children,
        attachments = mapMediaAttachments(record.attachments))
  }

  /**
   * Non-null counterpart of the nullable record overload, used when the caller has already checked
   * for null, as HistoryRecordMapper does.
   */
  fun map(attachments: MediaAttachmentsRecord): MediaAttachmentsEntity {
    return MediaAttachmentsEntity(
        thumbnailPortrait = attachments.thumbnailPortrait?.let { map(it) },
        thumbnailLandscape = attachments.thumbnailLandscape?.let { map(it) },
        bannerPortrait = attachments.bannerPortrait?.let { map(it) },
        bannerLandscape = attachments.bannerLandscape?.let { map(it) })
  }

  private fun map(record: AttachmentRecord): AttachmentEntity {
    return AttachmentEntity(fileUrl = record.fileUrl)
  }

}
