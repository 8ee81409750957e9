/*
 * Finds the country and code TextViews once from a row view, so later code can reuse them.
 */
package com.garderio.genflix.ui.viewholder

import android.view.View
import android.widget.TextView
import com.garderio.genflix.R

class PhoneCodeEntryVH(itemView: View) {

    val tvCountry: TextView = itemView.findViewById<TextView>(R.id.tvCountry)
    val tvCode: TextView = itemView.findViewById<TextView>(R.id.tvCode)

}
