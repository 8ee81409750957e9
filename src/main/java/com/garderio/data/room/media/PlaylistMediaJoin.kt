/*
 * Pairs one playlist with one media; the two-column key allows each pair only once.
 */
package com.garderio.data.room.media

import androidx.room.Entity

@Entity(tableName = "playlist_media_join", primaryKeys = ["playlistId", "mediaId"])
data class PlaylistMediaJoin(val playlistId: String,
                             val mediaId: String
)
