/*
 * Hosts a ViewPager2 carousel of a playlist's items, with a circle indicator and a timed
 * auto-advance. bind gives the items to HomeCarouselAdapter and jumps to the adapter's middle
 * position. The indicator always receives the data position that the adapter maps from the pager
 * position. A task on the shared Timer advances the page every ROTATE_DELAY ms. The page callback
 * cancels that task while the user drags and restarts it once scrolling goes idle.
 * currentScrollState and rotateTask are written on the main thread and read on the timer thread.
 */
package com.garderio.genflix.ui.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.garderio.data.entity.MediaEntity
import com.garderio.genflix.R
import com.garderio.genflix.ui.adapter.HomeCarouselAdapter
import com.garderio.shared.ui.widget.OnListingItemClickListener
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.schedule
import kotlinx.android.extensions.LayoutContainer
import me.relex.circleindicator.CircleIndicator3

class HomeCarouselSectionVH(override val containerView: View,
                            private val rotateTimer : Timer,
                            onClickCarouselItem : OnListingItemClickListener<MediaEntity>,
                            carouselHeight : Int) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    companion object {
        const val LOOP_ROUND = 100
        /**
         * In milliseconds. It is used both as the first delay and as the period of the rotation
         * task.
         */
        const val ROTATE_DELAY = 5000L
    }

    private val carouselAdapter =
        HomeCarouselAdapter(
            onClickCarouselItem,
            LOOP_ROUND
        )

    /**
     * Starts at 0, which is SCROLL_STATE_IDLE. The timer task reads it so it can skip advancing
     * during a drag.
     */
    private var currentScrollState : Int = 0

    private val onPageChanged = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            currentScrollState = state
            when (state) {
                // An auto-advance settles to idle while its task is still set, so it does not
                // reschedule. After a drag, stopRotation has cleared the task, so a new one starts
                // with a full 5000 ms delay.
                ViewPager2.SCROLL_STATE_IDLE -> if (rotateTask == null) startRotation()
                ViewPager2.SCROLL_STATE_DRAGGING -> stopRotation()
            }
        }

        override fun onPageSelected(position: Int) {
            containerView.findViewById<CircleIndicator3>(R.id.carouselIndicator).animatePageSelected(
                carouselAdapter.getDataItemPosition(
                    position
                )
            )
        }
    }

    init {
        containerView.findViewById<ViewPager2>(R.id.carouselPager).adapter = carouselAdapter
        containerView.findViewById<ViewPager2>(R.id.carouselPager).registerOnPageChangeCallback(
            onPageChanged
        )
        // Fixes the row height to carouselHeight once, before any bind.
        val param = itemView.layoutParams
        val height = carouselHeight
        param.height = height
        itemView.layoutParams = param
    }

    fun bind(playlist: MediaEntity) {
        carouselAdapter.setCarouselData(playlist.items())
        // Jumps to the middle without animation, so the user sees no scroll on bind.
        containerView.findViewById<ViewPager2>(R.id.carouselPager).setCurrentItem(
            carouselAdapter.getMiddleItemPosition(),
            false
        )
        // The indicator gets the number of real items and the current data position, not the
        // pager's item count.
        containerView.findViewById<CircleIndicator3>(R.id.carouselIndicator).createIndicators(
            carouselAdapter.getDataItemCount(),
            carouselAdapter.getDataItemPosition(
                containerView.findViewById<ViewPager2>(R.id.carouselPager).currentItem
            )
        )
    }

    private var rotateTask : TimerTask? = null
    /**
     * Cancels any earlier task so only one stays scheduled. The new task first runs after 5000 ms
     * and then every 5000 ms.
     */
    fun startRotation() {
        rotateTask?.cancel()
        rotateTask = rotateTimer.schedule(
            ROTATE_DELAY,
            ROTATE_DELAY
        ) {
            // Only the current task advances the pager, and never while the user is dragging
            if (rotateTask == this &&
                currentScrollState != ViewPager2.SCROLL_STATE_DRAGGING
            ) {
                // Timer tasks run on the timer's background thread. post moves the page change
                // onto the view's thread.
                containerView.findViewById<ViewPager2>(R.id.carouselPager).post {
                    containerView.findViewById<ViewPager2>(R.id.carouselPager).apply {
                        // For example, with an itemCount of 50 and currentItem 49, the check 50 >=
                        // 50 jumps to 0 without animation. Any other page smooth-scrolls forward
                        // by one.
                        if (currentItem + 1 >= carouselAdapter.itemCount) {
                            setCurrentItem(0, false)
                        } else {
                            setCurrentItem(currentItem + 1)
                        }
                    }
                }
            }
        }
    }

    /**
     * Clearing the field lets the next idle state start a fresh task. It also makes a task that is
     * already running fail its rotateTask == this check.
     */
    fun stopRotation() {
        rotateTask?.cancel()
        rotateTask = null
    }
}
