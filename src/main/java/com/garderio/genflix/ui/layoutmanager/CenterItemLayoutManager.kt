/*
 * Centers a short row of fixed-width items by turning the leftover parent width into equal left
 * and right padding.
 */
package com.garderio.genflix.ui.layoutmanager

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class CenterItemLayoutManager(context: Context, orientation: Int, private val parentWidth: Int, private val itemWidth: Int, var numItems: Int) :
    LinearLayoutManager(context, orientation, false) {

    override fun getPaddingLeft(): Int {
        return if(numItems * itemWidth >= parentWidth){
            super.getPaddingLeft()
        }else {
            // For example, a parent of 1000 with 3 items of 200 gives (1000-600)/2 = 200 padding.
            Math.round((parentWidth - (numItems * itemWidth)) / 2f)
        }
    }

    override fun getPaddingRight(): Int {
        return paddingLeft
    }
}
