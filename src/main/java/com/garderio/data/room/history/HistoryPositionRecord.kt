package com.garderio.data.room.history

/**
 * This is the stored type of HistoryRecord.position, and dash starts at 0f.
 */
class HistoryPositionRecord(var dash: Float = 0f)
