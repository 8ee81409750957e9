/*
 * Restyles the inherited time bar as rounded lines. Every paint gets a round cap and a stroke as
 * thick as the bar, and each segment is drawn along the vertical middle of its box. The class also
 * exposes the position, the duration and a formatted duration text.
 */
package com.garderio.genflix.player.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import com.google.android.exoplayer2.util.Util

class GenflixTimeBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    CustomizedTimeBar(context, attrs, defStyleAttr, attrs) {

    override fun customizePaints(playedPaint: Paint, unplayedPaint: Paint, bufferedPaint: Paint) {
        arrayOf(playedPaint, unplayedPaint, bufferedPaint).forEach {
            it.apply {
                strokeCap = Paint.Cap.ROUND
                strokeWidth = barHeight.toFloat()
            }
        }
    }

    override fun drawBar(canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float, paint: Paint) {
        // With top 10 and bottom 14 the line runs at y 12; the round caps extend each end by half
        // the bar height past left and right.
        val middle = (top + bottom) / 2
        canvas.drawLine(left, middle, right, middle, paint)
    }

    /**
     * Formats the duration with the inherited format builder and formatter; for example, 65000 ms
     * becomes 1:05.
     */
    public val durationText: String
        get() = Util.getStringForTime(formatBuilder, formatter, duration)

    fun getPosition(): Long {
        return position
    }

    fun getDuration(): Long {
        return duration
    }
}
