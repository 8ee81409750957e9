package com.garderio.data.room.history

import androidx.room.TypeConverter

/**
 * This is the stored type of HistoryRecord.position, and dash starts at 0f.
 */
class HistoryPositionRecord(var dash: Float = 0f) {
    /** Stores the position as its dash value, the REAL column "position". */
    class Converter {
        @TypeConverter
        fun toDash(position: HistoryPositionRecord): Float = position.dash

        @TypeConverter
        fun toPosition(dash: Float): HistoryPositionRecord = HistoryPositionRecord(dash)
    }
}
