/*
 * Animates each added heart with its own ValueAnimator, which drives translation and alpha from
 * one fraction and removes the view at the end; the layout's height and width are read when the
 * heart is added.
 */
package com.garderio.genflix.ui.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import kotlin.random.Random

/**
 * Each addHeart() puts a small heart at the bottom centre that floats to the top with a random
 * sideways drift, fading out on the way, and is removed when it gets there.
 */
class FlutteringLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val HEART_SIZE_DP = 32
        private const val DURATION_MS = 2000L
    }

    fun addHeart() {
        val size = (HEART_SIZE_DP * resources.displayMetrics.density).toInt()
        val heart = ImageView(context).apply { setImageResource(android.R.drawable.btn_star_big_on) }
        val params = LayoutParams(size, size).apply {
            addRule(ALIGN_PARENT_BOTTOM)
            addRule(CENTER_HORIZONTAL)
        }
        addView(heart, params)

        // Rise is in pixels at call time: in a 400 px tall layout a 64 px heart rises 336 px and
        // ends at the top edge; coerceAtLeast(0) keeps a too-short layout from pushing it down.
        val rise = (height - size).coerceAtLeast(0).toFloat()
        // Random.nextFloat() is in [0, 1), so the drift lies between minus half and plus half the
        // width.
        val drift = (Random.nextFloat() - 0.5f) * width
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = DURATION_MS
            addUpdateListener {
                val fraction = it.animatedValue as Float
                heart.translationY = -rise * fraction
                heart.translationX = drift * fraction
                heart.alpha = 1f - fraction
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    removeView(heart)
                }
            })
            start()
        }
    }
}
