/*
 * Page change listener that ignores both scroll state and page selection events.
 */
package com.garderio.genflix.activity

import com.hhl.recyclerviewindicator.OnPageChangeListener

class NoOpPageChangeListener : OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) = Unit
    override fun onPageSelected(position: Int) = Unit
}
