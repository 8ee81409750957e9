package com.garderio.genflix.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garderio.data.entity.MediaEntity
import com.garderio.genflix.R
import com.garderio.genflix.ui.viewholder.HomeCarouselItemVH
import com.garderio.shared.ui.helper.inflate
import com.garderio.shared.ui.widget.OnListingItemClickListener
import timber.log.Timber

/**
 *  Carousel Adapter for Home banner
 *  The playlist is repeated loopRound times so the banner appears to loop.
 *  The getItemCount returns the playlist size multiplied by loopRound,
 *  and positions are mapped back onto the playlist with a modulo.
 */
class HomeCarouselAdapter(private val onClickCarouselItem: OnListingItemClickListener<MediaEntity>,
                          private val loopRound: Int)
    : RecyclerView.Adapter<HomeCarouselItemVH>() {

    private var carouselPlaylist = emptyList<MediaEntity>()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeCarouselItemVH {
        Timber.d("onCreateViewHolder")
        return HomeCarouselItemVH(
            parent.inflate(R.layout.home_carousel_listing_item),
            onClickCarouselItem
        )
    }

    override fun getItemCount(): Int {
        // With 4 items and loopRound 100 this reports 400 positions; an empty playlist gives 0, so
        // onBindViewHolder is never reached with size 0.
        return carouselPlaylist.size * loopRound
    }

    override fun onBindViewHolder(holder: HomeCarouselItemVH, position: Int) {
        // Position 9 with 4 items binds item 1.
        holder.bind(carouselPlaylist[position % carouselPlaylist.size])
    }

    fun setCarouselData(playlist: List<MediaEntity>) {
        carouselPlaylist = playlist
        notifyDataSetChanged()
    }

    fun getDataItemCount(): Int {
        return carouselPlaylist.size
    }

    fun getDataItemPosition(adapterPosition: Int): Int {
        // Needs a non-empty playlist, because a size of 0 makes the modulo throw
        // ArithmeticException.
        return adapterPosition % carouselPlaylist.size
    }

    fun getMiddleItemPosition(): Int {
        // With 4 items and loopRound 100 this is 200, which maps to item 0 and leaves 200
        // positions to scroll in either direction.
        return carouselPlaylist.size * loopRound / 2
    }

}
