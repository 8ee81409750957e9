package com.garderio.data.room

import androidx.room.Database
import androidx.room.RoomDatabase
import com.garderio.data.room.media.MediaDao
import com.garderio.data.room.media.MediaRecord
import com.garderio.data.room.media.PlaylistMediaJoin

/**
 * Holds MediaRecord and the playlist join rows. Changing its schema requires raising the version.
 */
@Database(entities = [MediaRecord::class, PlaylistMediaJoin::class], version = 1)
abstract class MediaDatabase : RoomDatabase() {
    abstract fun mediaDao() : MediaDao
}
