/*
 * Callback for a list item click, with its adapter position and possibly null data.
 */
package com.garderio.shared.ui.widget

interface OnListingItemClickListener<T> {
	fun onListingItemClick(adapterPosition: Int, data: T?)
}
