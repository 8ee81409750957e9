/*
 * Opens one of seven list screens inside a single fragment container, chosen by a MediaListType
 * stored in the launching Intent. Callers build that Intent with one of the companion launch
 * functions. Each launch function writes the page type plus the extras its screen needs. onCreate
 * reads the type back, pulls those same extras and installs the matching fragment. Each
 * ContentFragment attached afterwards receives a navigator bound to this activity.
 */
package com.garderio.genflix.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.garderio.data.entity.MediaEntity
import com.garderio.data.entity.MediaType
import com.garderio.data.entity.ShowEntity
import com.garderio.genflix.R
import com.garderio.genflix.fragment.ContentFragment
import com.garderio.genflix.fragment.LiveGameFragment
import com.garderio.genflix.fragment.LiveShowFragment
import com.garderio.genflix.fragment.LiveTvFragment
import com.garderio.genflix.fragment.MyHistoryFragment
import com.garderio.genflix.fragment.PlaylistFragment
import com.garderio.genflix.fragment.SingleSearchFragment
import com.garderio.genflix.fragment.TopStreamerListingFragment
import com.garderio.genflix.navigator.ActivityContainerNavigator
import com.garderio.genflix.ui.model.PageFriendlyId

class MediaListActivity : BaseActivity() {
    /**
     * Each value selects one branch of onCreate. It travels in the Intent as a Serializable, since
     * Kotlin enums are Serializable.
     */
    enum class MediaListType {
        Playlist, SingleSearch, MyHistory, Show, TV, TopStreamer, LiveGame
    }

    /**
     * Extra keys shared by the launch functions and onCreate. A key written by one launcher must
     * be read back under the same name in the matching branch.
     */
    companion object {
        const val EXT_PAGE_TYPE = "EXT_PAGE_TYPE"
        const val EXT_PLAYLIST = "EXT_PLAYLIST"
        const val EXT_PAGE_LIVE = "EXT_PAGE_LIVE"
        const val EXT_MEDIATYPE = "EXT_MEDIATYPE"
        const val EXT_SEARCH_TERM = "EXT_SEARCH_TERM"
        const val EXT_SHOW = "EXT_SHOW"
        const val EXT_TITLE_SHOW = "EXT_TITLE_SHOW"
        const val EXT_SHOW_LIST = "EXT_SHOW_LIST"
        const val EXT_CATEGORY_ID = "EXT_CATEGORY_ID"
        const val EXT_IS_SHOW = "EXT_IS_SHOW"
        const val EXT_ISBROADCASTING = "EXT_ISBROADCASTING"

        /**
         * For the playlist page, the branch in onCreate asserts this entity is present, so an
         * Intent built without it would crash there.
         */
        fun launchPlaylist(context: Context, playlist: MediaEntity): Intent {
            val intent = Intent(context, MediaListActivity::class.java)
            intent.putExtra(EXT_PAGE_TYPE, MediaListType.Playlist)
            intent.putExtra(EXT_PLAYLIST, playlist)
            return intent
        }

        /**
         * The list is copied into an ArrayList because putParcelableArrayListExtra only accepts
         * that type. A null list is stored as a null extra, which onCreate also reads as null. For
         * example, launchSeeAllShow(ctx, "Live", false) leaves the list and category id null, and
         * the fragment gets isShow false.
         */
        fun launchSeeAllShow(context: Context, titleBar: String, isShow: Boolean, liveShowList: List<ShowEntity>? = null, categoryId: String? = null): Intent {
            val intent = Intent(context, MediaListActivity::class.java)
            intent.putExtra(EXT_PAGE_TYPE, MediaListType.Show)
            intent.putExtra(EXT_TITLE_SHOW, titleBar)
            intent.putParcelableArrayListExtra(EXT_SHOW_LIST, if (liveShowList != null) ArrayList(liveShowList) else null)
            intent.putExtra(EXT_IS_SHOW, isShow)
            intent.putExtra(EXT_CATEGORY_ID, categoryId)
            return intent
        }

        /**
         * The TV page carries only the PageFriendlyId, which onCreate casts back from a
         * Serializable.
         */
        fun launchSeeAllLive(context: Context, pageFriendlyId: PageFriendlyId): Intent {
            val intent = Intent(context, MediaListActivity::class.java)
            intent.putExtra(EXT_PAGE_TYPE, MediaListType.TV)
            intent.putExtra(EXT_PAGE_LIVE, pageFriendlyId)
            return intent
        }

        fun launchSeeAllTopStreamer(context: Context): Intent {
            val intent = Intent(context, MediaListActivity::class.java)
            intent.putExtra(EXT_PAGE_TYPE, MediaListType.TopStreamer)
            return intent
        }

        fun launchSingleSearch(context: Context, mediaType : MediaType, searchTerm : String) : Intent {
            val intent = Intent(context, MediaListActivity::class.java)
            intent.putExtra(EXT_PAGE_TYPE, MediaListType.SingleSearch)
            intent.putExtra(EXT_MEDIATYPE, mediaType)
            intent.putExtra(EXT_SEARCH_TERM, searchTerm)
            return intent
        }

        fun launchMyHistory(context: Context) : Intent {
            val intent = Intent(context, MediaListActivity::class.java)
            intent.putExtra(EXT_PAGE_TYPE, MediaListType.MyHistory)
            return intent
        }

        /**
         * isBroadcasting is always stored here; onCreate falls back to false only if the extra is
         * absent.
         */
        fun launchLiveGame(context: Context, show: ShowEntity, isBroadcasting: Boolean): Intent {
            val intent = Intent(context, MediaListActivity::class.java)
            intent.putExtra(EXT_PAGE_TYPE, MediaListType.LiveGame)
            intent.putExtra(EXT_ISBROADCASTING, isBroadcasting)
            intent.putExtra(EXT_SHOW, show)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_fragment_container)

        // This runs only on first creation. After a configuration change or process restore, the
        // fragment manager re-adds the existing fragment, so replacing it again would discard its
        // state.
        if (savedInstanceState == null) {
            // The cast throws if the page type extra is missing, because a missing extra reads as
            // null and MediaListType is non-null.
            val pageType = intent.getSerializableExtra(EXT_PAGE_TYPE) as MediaListType
            when (pageType) {
                MediaListType.Playlist -> {
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.fragmentContainer, PlaylistFragment.instantiate(intent.getParcelableExtra<MediaEntity>(EXT_PLAYLIST)!!))
                        .commit()
                }
                MediaListType.SingleSearch -> {
                    // A missing search term falls back to an empty string, while the media type
                    // cast has no fallback.
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.fragmentContainer, SingleSearchFragment.instantiate(mediaType = intent.getSerializableExtra(EXT_MEDIATYPE) as MediaType, searchTerm = intent.getStringExtra(EXT_SEARCH_TERM) ?: ""))
                        .commit()
                }
                MediaListType.MyHistory -> {
                    supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.fragmentContainer, MyHistoryFragment.instantiate(true))
                        .commit()
                }
                MediaListType.Show -> {
                    // hasExtra is true even when launchSeeAllShow stored a null list, and in that
                    // case the getter returns null as well.
                    val liveShowList = if (intent.hasExtra(EXT_SHOW_LIST)) intent.getParcelableArrayListExtra<ShowEntity>(EXT_SHOW_LIST) else null
                    // isShow defaults to true if the extra is absent, and the category id is null
                    // when it was never set.
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.fragmentContainer, LiveShowFragment.instantiate(intent.getStringExtra(EXT_TITLE_SHOW), liveShowList, intent.getBooleanExtra(EXT_IS_SHOW, true), intent.getStringExtra(EXT_CATEGORY_ID)))
                        .commit()
                }
                MediaListType.TV -> {
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.fragmentContainer, LiveTvFragment.instantiate(intent.getSerializableExtra(EXT_PAGE_LIVE) as PageFriendlyId))
                        .commit()
                }
                MediaListType.TopStreamer -> {
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.fragmentContainer, TopStreamerListingFragment.instantiate())
                        .commit()

                    // These flags lay the content out under the status bar while keeping insets
                    // stable. They are applied only inside this branch on first creation.
                    this@MediaListActivity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                }
                MediaListType.LiveGame -> {
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.fragmentContainer, LiveGameFragment.instantiate(intent.getParcelableExtra(EXT_SHOW), intent.getBooleanExtra(EXT_ISBROADCASTING, false)))
                        .commit()
                }
            }
        }
    }

    /**
     * This is called for every fragment attached here, including ones restored by the fragment
     * manager, so the navigator is reassigned after recreation without being saved.
     */
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        if (fragment is ContentFragment) {
            fragment.contentNavigator = ActivityContainerNavigator(this)
        }
    }
}
