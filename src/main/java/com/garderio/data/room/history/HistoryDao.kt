/*
 * Room queries for the histories table: bulk insert that replaces rows sharing a mediaId, delete,
 * a position update, and a LiveData of continue-watching rows that re-emits after writes.
 */
package com.garderio.data.room.history

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface HistoryDao {

   @Query("DELETE from histories")
   fun clearHistories()

   @Insert(onConflict = OnConflictStrategy.REPLACE)
   fun insertHistories(histories : List<HistoryRecord>)

   @Query("SELECT * from histories where isContinueWatching")
   fun getContinueWatchingLiveData() : LiveData<List<HistoryRecord>>


   @Delete
   fun deleteHistories(histories : List<HistoryRecord>)


   @Query("UPDATE histories SET position = :position where mediaId =:mediaId")
   fun updateHistory(mediaId: String, position: Float)


   /**
    * Clearing and inserting run in one transaction, so observers never see the table empty between
    * the two steps.
    */
   @Transaction
   fun replaceAllHistories(histories: List<HistoryRecord>) {
      clearHistories()
      insertHistories(histories)
   }
}
