/*
 * Parcelable live-show category in which every field may be null.
 */
package com.garderio.data.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CategoryLiveShowEntity(
    val id: String? = null,
    val name: String? = null,
    val iconUrl: String? = null,
    val showItems: List<ShowEntity>? = null
): Parcelable {
    /**
     * Returns an empty list when showItems is null, so callers never null-check.
     */
    fun showItems(): List<ShowEntity> = showItems ?: listOf()
}
