/*
 * Shows one playlist's media as a paged list on top of MediaListFragment. The playlist arrives
 * through the arguments bundle, and each page request sends its id with a page size of 20.
 * createMediaListViewModel must run before doLoadNextPage, because it sets the lateinit
 * playlistViewModel.
 */
package com.garderio.genflix.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.garderio.data.entity.MediaEntity
import com.garderio.genflix.R
import com.garderio.genflix.viewmodel.MediaListViewModel
import com.garderio.genflix.viewmodel.PlaylistViewModel

class PlaylistFragment: MediaListFragment() {
    companion object {
        const val ARG_PLAYLIST = "ARG_PLAYLIST"
        /**
         * Use this factory rather than the bare constructor, since argPlaylist throws when
         * ARG_PLAYLIST is absent.
         */
        fun instantiate(playlist: MediaEntity): PlaylistFragment {
            val fragment = PlaylistFragment()
            val args = Bundle()
            args.putParcelable(ARG_PLAYLIST, playlist)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Lazy, so the bundle is read on first use; requireArguments throws if no arguments were set.
     */
    private val argPlaylist: MediaEntity by lazy {
        requireArguments().getParcelable<MediaEntity>(ARG_PLAYLIST)!!
    }

    override val perPage: Int
        get() = 20

    override fun createMediaListViewModel(): MediaListViewModel {
        playlistViewModel = ViewModelProviders.of(this, viewModelFactory).get(PlaylistViewModel::class.java)
        return playlistViewModel
    }

    override fun doLoadNextPage(isRefresh: Boolean) {
        playlistViewModel.loadNextPage(argPlaylist.id, perPage, isRefresh)
    }

    private lateinit var playlistViewModel: PlaylistViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.tvToolbarTitle).text = argPlaylist.titleLocalized
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from another screen logs both events again.
        analyticsManager.trackScreenView("PlaylistViewAll")
        analyticsManager.trackViewPlaylistContent(argPlaylist.id)
    }
}
