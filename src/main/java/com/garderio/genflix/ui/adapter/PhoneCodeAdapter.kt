/*
 * Backs a phone-code spinner: the base ArrayAdapter renders the closed view with
 * item_selected_phone_code, and drop-down rows use item_dropdown_phone_code to show the entry's
 * displayCountry and its toString text.
 */
package com.garderio.genflix.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.garderio.genflix.R
import com.garderio.genflix.ui.viewholder.PhoneCodeEntryVH
import com.garderio.ridgerunners.model.PhoneCodeEntry
import com.garderio.shared.ui.helper.inflate

class PhoneCodeAdapter(context: Context,
                       entries: List<PhoneCodeEntry>) : ArrayAdapter<PhoneCodeEntry>(context, R.layout.item_selected_phone_code, entries) {

	override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {

		val itemView = convertView ?: parent.inflate(R.layout.item_dropdown_phone_code)
		// The holder is cached in the view tag, so a recycled row reuses it instead of creating a
		// new PhoneCodeEntryVH.
		val holder = (itemView.tag as? PhoneCodeEntryVH?) ?: PhoneCodeEntryVH(itemView)
		holder.tvCountry.text = getItem(position)?.displayCountry
		// The string template uses the entry's toString as the code text.
		holder.tvCode.text = "${getItem(position)}"
		itemView.tag = holder

		return itemView
	}

}
