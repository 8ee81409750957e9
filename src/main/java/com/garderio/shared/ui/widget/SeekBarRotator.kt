/*
 * Shows its first child turned a quarter turn counterclockwise, so a horizontal control reads
 * vertically. onMeasure swaps the axes, and onLayout rotates the child into the swapped box.
 */
package com.garderio.shared.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * A utility and wrapper class to implement vertical seekbar.
 */
class SeekBarRotator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ViewGroup(context, attrs, defStyleAttr, defStyleRes) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val child = getChildAt(0)
        if (child.visibility != View.GONE) {
            // The width and height specs are swapped so the child is measured lying down. Its
            // height then becomes this view's width.
            measureChild(child, heightMeasureSpec, widthMeasureSpec)
            setMeasuredDimension(child.measuredHeightAndState, child.measuredWidthAndState)
        } else {
            setMeasuredDimension(
                resolveSizeAndState(0, widthMeasureSpec, 0),
                resolveSizeAndState(0, heightMeasureSpec, 0)
            )
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val child = getChildAt(0)
        if (child.visibility != View.GONE) {
            child.pivotX = 0f
            child.pivotY = 0f
            child.rotation = -90f
            // w is this view's height, and the child gets it as its width. The child's top-left
            // corner sits at this view's bottom-left, so rotating -90 degrees about that pivot
            // swings it up to fill the box.
            val w = b - t
            child.layout(0, w, w, r - l + w)
        }
    }
}
