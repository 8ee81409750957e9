package com.garderio.data.room.media

import androidx.room.Embedded

/**
 * Each image slot is nullable on its own, so any orientation may be absent. Embedded, each slot's
 * fileUrl is a column under the slot's prefix, e.g. thumbnailPortrait_fileUrl.
 */
class MediaAttachmentsRecord(
    @Embedded(prefix = "thumbnailPortrait_") var thumbnailPortrait: AttachmentRecord? = null,
    @Embedded(prefix = "thumbnailLandscape_") var thumbnailLandscape: AttachmentRecord? = null,
    @Embedded(prefix = "bannerPortrait_") var bannerPortrait: AttachmentRecord? = null,
    @Embedded(prefix = "bannerLandscape_") var bannerLandscape: AttachmentRecord? = null
)
