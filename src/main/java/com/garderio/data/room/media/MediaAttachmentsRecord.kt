package com.garderio.data.room.media

/**
 * Each image slot is nullable on its own, so any orientation may be absent.
 */
class MediaAttachmentsRecord(
    var thumbnailPortrait: AttachmentRecord? = null,
    var thumbnailLandscape: AttachmentRecord? = null,
    var bannerPortrait: AttachmentRecord? = null,
    var bannerLandscape: AttachmentRecord? = null
)
