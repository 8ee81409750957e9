/*
 * Adds no members of its own and passes every constructor argument unchanged, in the same order,
 * to BaseMediaPageAdapter. The rotate timer, the click callbacks, the thumbnail corner radius, the
 * carousel height and the continue-watching label are therefore all handled there.
 */
package com.garderio.genflix.ui.adapter

import com.garderio.data.entity.MediaEntity
import com.garderio.shared.ui.widget.OnListingItemClickListener
import java.util.Timer

/**
 * Callers construct this type instead of the base class directly.
 */
class MediaPageAdapter(
                       rotateTimer: Timer,
                       onClickMediaItem: OnListingItemClickListener<MediaEntity>,
                       onClickToPlayMedia: OnListingItemClickListener<MediaEntity>,
                       onClickSeeAllPlaylist: OnListingItemClickListener<MediaEntity>,
                       onClickSeeAllHistory: OnListingItemClickListener<Any>,
                       thumbnailCornerRadius: Int,
                       carouselHeight: Int,
                       continueWatchingLabel: String)
	:
		BaseMediaPageAdapter (rotateTimer,
                              onClickMediaItem,
                              onClickToPlayMedia,
                              onClickSeeAllPlaylist,
                              onClickSeeAllHistory,
                              thumbnailCornerRadius,
                              carouselHeight,
                              continueWatchingLabel)
