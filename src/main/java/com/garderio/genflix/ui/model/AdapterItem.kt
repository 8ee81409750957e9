/*
 * Pairs a view type with data that getAs casts to the caller's type.
 */
package com.garderio.genflix.ui.model

data class AdapterItem(
    val viewType: Int,
    val itemData: Any
) {
    inline fun <reified T> getAs(): T = this.itemData as T
}
