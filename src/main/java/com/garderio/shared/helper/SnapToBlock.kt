package com.garderio.shared.helper

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import kotlin.math.min

/**
 * Snaps a list to blocks of [blockLines] lines, a line being a column of a horizontal list or a
 * row of a vertical one (a grid line holds spanCount items). A fling moves one block; a released
 * drag settles on the nearer block start. Lines are taken to be equally long, as in a grid of
 * like items.
 */
class SnapToBlock(private val blockLines: Int) : SnapHelper() {

    interface SnapBlockCallback {
        /** A scroll towards the block starting at snapPosition has begun. */
        fun onBlockSnap(snapPosition: Int)

        /** The list has come to rest on the block starting at snapPosition. */
        fun onBlockSnapped(snapPosition: Int)
    }

    private var snapBlockCallback: SnapBlockCallback? = null
    private var recyclerView: RecyclerView? = null

    fun setSnapBlockCallback(callback: SnapBlockCallback?) {
        snapBlockCallback = callback
    }

    /**
     * Runs after SnapHelper's own listener, which adjusts to a laid-out block start. A block start
     * that has scrolled out of the layout is reached here with a scroller instead.
     */
    private val settleListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            val layoutManager = recyclerView.layoutManager ?: return
            if (newState != RecyclerView.SCROLL_STATE_IDLE) return
            val blockStart = nearestBlockStart(layoutManager)
            if (blockStart == RecyclerView.NO_POSITION) return
            val blockView = layoutManager.findViewByPosition(blockStart)
            if (blockView == null) {
                scrollToBlock(layoutManager, blockStart)
            } else if (calculateDistanceToFinalSnap(layoutManager, blockView).all { it == 0 }) {
                snapBlockCallback?.onBlockSnapped(blockStart)
            }
        }
    }

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        this.recyclerView?.removeOnScrollListener(settleListener)
        super.attachToRecyclerView(recyclerView)
        recyclerView?.addOnScrollListener(settleListener)
        this.recyclerView = recyclerView
    }

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val helper = orientationHelper(layoutManager)
        val distance = helper.getDecoratedStart(targetView) - helper.startAfterPadding
        return if (layoutManager.canScrollHorizontally()) intArrayOf(distance, 0) else intArrayOf(0, distance)
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        val blockStart = nearestBlockStart(layoutManager)
        return if (blockStart == RecyclerView.NO_POSITION) null else layoutManager.findViewByPosition(blockStart)
    }

    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
        val first = (layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: RecyclerView.NO_POSITION
        if (first == RecyclerView.NO_POSITION) return RecyclerView.NO_POSITION
        val blockStart = first - first % itemsPerBlock(layoutManager)
        val forward = if (layoutManager.canScrollHorizontally()) velocityX > 0 else velocityY > 0
        val target = if (forward) nextBlockStart(layoutManager, blockStart) else blockStart
        snapBlockCallback?.onBlockSnap(target)
        return target
    }

    /**
     * The start of the block in view while less than half of it has scrolled out, else the next
     * block's start. None at the end of the list, where a last, shorter block rests as it is.
     */
    private fun nearestBlockStart(layoutManager: RecyclerView.LayoutManager): Int {
        // 1 asks about scrolling forward.
        val atEnd = if (layoutManager.canScrollHorizontally()) recyclerView?.canScrollHorizontally(1) == false
        else recyclerView?.canScrollVertically(1) == false
        if (atEnd) return RecyclerView.NO_POSITION
        val first = (layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: return RecyclerView.NO_POSITION
        val firstView = layoutManager.findViewByPosition(first) ?: return RecyclerView.NO_POSITION
        val helper = orientationHelper(layoutManager)
        val lineSize = helper.getDecoratedMeasurement(firstView)
        val linesIntoBlock = first / spanCount(layoutManager) % blockLines
        val scrolledOut = linesIntoBlock * lineSize + helper.startAfterPadding - helper.getDecoratedStart(firstView)
        val blockStart = first - first % itemsPerBlock(layoutManager)
        return if (scrolledOut * 2 < blockLines * lineSize) blockStart else nextBlockStart(layoutManager, blockStart)
    }

    private fun nextBlockStart(layoutManager: RecyclerView.LayoutManager, blockStart: Int) =
        min(blockStart + itemsPerBlock(layoutManager), layoutManager.itemCount - 1)

    private fun scrollToBlock(layoutManager: RecyclerView.LayoutManager, blockStart: Int) {
        val scroller = createScroller(layoutManager) ?: return
        scroller.targetPosition = blockStart
        snapBlockCallback?.onBlockSnap(blockStart)
        layoutManager.startSmoothScroll(scroller)
    }

    private fun spanCount(layoutManager: RecyclerView.LayoutManager) = (layoutManager as? GridLayoutManager)?.spanCount ?: 1

    private fun itemsPerBlock(layoutManager: RecyclerView.LayoutManager) = blockLines * spanCount(layoutManager)

    private fun orientationHelper(layoutManager: RecyclerView.LayoutManager) =
        if (layoutManager.canScrollHorizontally()) OrientationHelper.createHorizontalHelper(layoutManager)
        else OrientationHelper.createVerticalHelper(layoutManager)
}
