/*
 * Kinds of history entry; HistoryEntity parcels these by constant name.
 */
package com.garderio.data.entity

enum class HistoryMediaType {
    video, channel, show
}
