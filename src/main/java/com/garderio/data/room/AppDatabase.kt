/*
 * Room database with the single histories table at schema version 2; its registered converter
 * stores each HistoryPositionRecord in one column.
 */
package com.garderio.data.room

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.garderio.data.room.history.HistoryDao
import com.garderio.data.room.history.HistoryPositionRecord
import com.garderio.data.room.history.HistoryRecord

@Database(entities = [HistoryRecord::class], version = 2)
@TypeConverters(HistoryPositionRecord.Converter::class)
abstract class AppDatabase : RoomDatabase() {

    abstract fun historyDao(): HistoryDao
}
