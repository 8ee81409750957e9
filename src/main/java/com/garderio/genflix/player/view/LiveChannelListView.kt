/*
 * Shows a vertically snapping list of live channels as an overlay, centering the selected row and
 * reporting picks or dismissals through eventListener. Data given to showData is only stored until
 * a layout pass yields a positive vertical padding. The global layout listener then computes that
 * padding and applies the stored channels, list width and selected position. Tapping a row scrolls
 * it into place and reports its index 200 ms later, while a tap outside the rows asks the listener
 * to close the view.
 */
package com.garderio.genflix.player.view

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.garderio.data.entity.MediaEntity
import com.garderio.genflix.R
import com.garderio.genflix.player.adapter.LiveChannelListAdapter
import com.garderio.shared.ui.helper.inflate
import com.garderio.shared.ui.widget.OnListingItemClickListener
import kotlinx.android.synthetic.main.live_player_channel_overlay.view.*

class LiveChannelListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0): RelativeLayout(context, attrs, defStyleAttr, defStyleRes), View.OnClickListener{

    private val listHorizontalPadding by lazy {
        resources.getDimensionPixelSize(R.dimen.live_player_channel_overlay_horizontal_padding)
    }
    private var listVerticalPadding = 0


    // Scrolls the tapped row toward the snap position first, then waits 200 ms before reporting
    // its adapter position, so the scroll is already under way when the owner reacts.
    private val onClickChannel = object : OnListingItemClickListener<MediaEntity> {
        override fun onListingItemClick(adapterPosition: Int, data: MediaEntity?) {
            rcvChannels.smoothScrollToPosition(adapterPosition)
            postDelayed({
                eventListener?.onSelectChannel(adapterPosition)
            }, 200)
        }
    }

    private val onScrollListener = object: RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
        }
    }

    private val snapHelper = LinearSnapHelper()

    private val layoutManager = LinearLayoutManager(context)

    private val channelAdapter = LiveChannelListAdapter(onClickChannel)

    private var channelData : List<MediaEntity> = emptyList()

    // Position to scroll to once data is applied; -1 means no row is scrolled to.
    private var selectedIndex : Int = -1

    init {
        inflate(R.layout.live_player_channel_overlay, true)
        rcvChannels.layoutManager = layoutManager
        rcvChannels.addOnScrollListener(onScrollListener)
        rcvChannels.adapter = channelAdapter
        snapHelper.attachToRecyclerView(rcvChannels)

        // Center the list vertically once the view has been measured
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                // Half the space left beside one item goes above and below the list: a
                // measuredHeight of 1000 and an item height of 200 give 400 each, so one row sits
                // centered and the first and last rows can snap to the middle. The listener is
                // removed once a nonzero value has been computed.
                if (listVerticalPadding == 0){
                    listVerticalPadding = (measuredHeight - resources.getDimensionPixelSize(R.dimen.live_player_channel_item_height)) / 2
                    rcvChannels.setPadding(0, listVerticalPadding, listHorizontalPadding, listVerticalPadding)
                    // Data passed to showData before this point was held back, so it is applied
                    // now.
                    applyDataInternal()
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })

        // Clicks that reach the overlay itself rather than a row go to onClick and close the list.
        setOnClickListener(this)

        layoutTransition = LayoutTransition()
        layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        layoutTransition.setDuration(200)
    }

    override fun onClick(v: View?) {
        eventListener?.onCloseChannelListView()
    }

    fun showData(channels: List<MediaEntity>, selectedIndex: Int){
        this.selectedIndex = selectedIndex
        channelData = channels
        applyDataInternal()
    }

    private fun applyDataInternal(){
        // Until layout has produced a positive padding, nothing is applied; the global layout
        // listener calls this again later.
        if (listVerticalPadding <= 0){
            return
        }

        rcvChannels.layoutParams.width = resources.getDimensionPixelSize(R.dimen.live_player_channel_overlay_width)
        rcvChannels.requestLayout()
        channelAdapter.setChannels(channelData)

        if (selectedIndex >= 0){
            rcvChannels.scrollToPosition(selectedIndex)
        }
    }

    var eventListener : EventListener?= null

    interface EventListener{
        fun onSelectChannel(selectedIndex: Int)
        fun onCloseChannelListView()
    }
}
