/*
 * Describes one selectable track by language, selection state, optional indices, id and quality.
 */
package com.garderio.genflix.player.model

class TrackSelectionInfo(
    val language: String,
    val isSelected: Boolean,
    val groupIndex: Int?,
    val trackIndex: Int?,
    val trackId: Long?,
    val quality: Int? = 0
)
