package com.garderio.data.room.media

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * getMedias returns LiveData, which Room queries in the background and re-emits when tables
 * change; the other methods block and cannot run on the main thread.
 */
@Dao
interface MediaDao {

    /*
    Fetch all medias with this type from the Database
     */
    @Query("SELECT * from media_table where type = :type order by titleLocalized")
    fun getMedias(type: String): LiveData<List<MediaRecord>>

    /*
    Fetch a media with this id from the Database
     */
    @Query("SELECT * from media_table where id = :id")
    fun getMedia(id: String): MediaRecord?

    /*
    Insert some Media items into the Media table
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMedias(medias: List<MediaRecord>)

    /*
    Insert some PlaylistMediaJoin items into the Database table
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPlaylistMediaJoins(joins: List<PlaylistMediaJoin>)

    /*
    Fetch all medias in this playlist from the Database
     */
    @Query("SELECT * from media_table inner join playlist_media_join " +
            "ON media_table.id == playlist_media_join.mediaId and playlist_media_join.playlistId = :playlistId " +
            "order by titleLocalized")
    /**
     * Only medias with a join row for playlistId come back, sorted by titleLocalized, where SQLite
     * puts null titles first.
     */
    fun getMediasForPlaylist(playlistId: String): List<MediaRecord>
}
