/*
 * Holds a clear-all flag and a list of media ids.
 */
package com.garderio.data.entity

class HistoryDeleteEntity(
    val clearAll: Boolean,
    val mediaIds: List<String>
)
