/*
 * Holds a media's cast and genre text, either of which may be null.
 */
package com.garderio.data.room.media

class MediaTagsRecord(
    var casts: String? = null,
    var genres: String? = null
)
