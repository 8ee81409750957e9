/*
 * Builds the row items for a media page and the fragment pager adapters for the home tabs and the
 * followers/following tabs. createAdapterItem wraps each playlist of a page, and the row's index
 * picks its view type from BaseMediaPageAdapter's constants. Each pager method registers one
 * creator lambda per tab on a new ContainerFragmentPagerAdapter. No fragment is built here, only
 * when a lambda is invoked. Every method is open, so a subclass can change the row layout or the
 * set of tabs.
 */
package com.garderio.genflix.ui.adapter

import androidx.fragment.app.FragmentManager

import com.garderio.data.entity.ProfileEntity
import com.garderio.genflix.activity.HomeActivity
import com.garderio.genflix.fragment.LiveTabFragment
import com.garderio.genflix.fragment.MediaPageFragment
import com.garderio.genflix.fragment.RelationFragment
import com.garderio.genflix.fragment.RelationProfileFragment
import com.garderio.genflix.ui.model.AdapterItem
import com.garderio.genflix.ui.model.PageFriendlyId

abstract class AdapterItemGenerator {
    open fun createAdapterItem(
        pageFriendlyId: PageFriendlyId,
        index: Int,
        playlist: Any
    ): AdapterItem {
        // The row type depends only on position. Index 0 becomes the carousel, index 3 the
        // available-now row, and every other index (1, 2, 4, 5, ...) a horizontal playlist. The
        // playlist is passed through unchanged.
        return when {
            index == 0 -> AdapterItem(
                viewType = BaseMediaPageAdapter.TYPE_CAROUSEL,
                itemData = playlist
            )
            index == 3 -> AdapterItem(
                viewType = BaseMediaPageAdapter.TYPE_AVAILABLE_NOW,
                itemData = playlist
            )
            else -> AdapterItem(
                viewType = BaseMediaPageAdapter.TYPE_HORIZONTAL_PLAYLIST,
                itemData = playlist
            )
        }
    }

    open fun createContainerFragmentAdapter(
        fm: FragmentManager
    ): ContainerFragmentPagerAdapter {
        return ContainerFragmentPagerAdapter(
            fm
        ).apply {
            addFragmentCreator(
                HomeActivity.TabId.Home,
                { MediaPageFragment.instantiate(PageFriendlyId.home) }
            )
            addFragmentCreator(
                HomeActivity.TabId.Movies,
                { MediaPageFragment.instantiate(PageFriendlyId.movies) }
            )
            addFragmentCreator(
                HomeActivity.TabId.Series,
                { MediaPageFragment.instantiate(PageFriendlyId.series) }
            )
            addFragmentCreator(
                HomeActivity.TabId.Animation,
                { MediaPageFragment.instantiate(PageFriendlyId.animation) }
            )
            addFragmentCreator(
                HomeActivity.TabId.Live,
                { LiveTabFragment.instantiate() }
            )
        }
    }

    /**
     * Both lambdas capture the same profile, which may be null, and pass it to each
     * RelationFragment along with the list kind.
     */
    open fun createRelationFragmentAdapter(
        profile: ProfileEntity?,
        fm: FragmentManager
    ): ContainerFragmentPagerAdapter {
        return ContainerFragmentPagerAdapter(fm).apply {
            addFragmentCreator(
                RelationProfileFragment.TabId.followers,
                { RelationFragment.instantiate(profile, PageFriendlyId.followers) }
            )
            addFragmentCreator(
                RelationProfileFragment.TabId.following,
                { RelationFragment.instantiate(profile, PageFriendlyId.following) }
            )
        }
    }
}
