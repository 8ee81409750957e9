/*
 * A ViewPager that ignores all touch input, so pages change only from code, and setCurrentItem
 * always jumps without the smooth scroll.
 */
package com.garderio.shared.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class NoSmoothSwipeViewPager(context: Context, attrs: AttributeSet? = null)
	: ViewPager(context, attrs) {

	override fun setCurrentItem(item: Int) {
		super.setCurrentItem(item, false)
	}

	override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
		return false
	}

	override fun onTouchEvent(ev: MotionEvent): Boolean {
		return false
	}
}
