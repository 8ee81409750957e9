/*
 * Shows general search results for four media types (movies, series, channels, interactive), each
 * in its own GeneralSearchResultView. onSendSearchTerm starts all four searches and turns on the
 * refresh spinner. Each type's page LiveData then goes through appendResult, which shows or hides
 * that view and stops the spinner. A separate areResultsEmpty stream shows the empty-result layout
 * and reuses the movies view to display a suggestion carousel fetched in onCreate. The see-all
 * handlers open a single-type search list for the current term.
 */
package com.garderio.genflix.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garderio.data.entity.MediaEntity
import com.garderio.data.entity.MediaType
import com.garderio.data.model.Result
import com.garderio.data.model.isEmptyResult
import com.garderio.genflix.R
import com.garderio.genflix.activity.MediaListActivity
import com.garderio.genflix.ui.model.PageFriendlyId
import com.garderio.genflix.ui.widget.GeneralSearchResultView
import com.garderio.shared.ui.helper.getColorCompat
import com.garderio.shared.ui.helper.setVisibleOrGone

class GeneralSearchContainerFragment : SearchContainerFragment() {

    /**
     * currentTerm is read when the click happens, not when the listener is created, so it always
     * uses the latest term.
     */
    private val onClickSeeAllMovies = View.OnClickListener {
        startActivity(MediaListActivity.launchSingleSearch(requireContext(), MediaType.movie, this.currentTerm))
    }

    private val onClickSeeAllchannel = View.OnClickListener {
        startActivity(MediaListActivity.launchSingleSearch(requireContext(), MediaType.channel, this.currentTerm))
    }

    private val onClickSeeAllSeries = View.OnClickListener {
        startActivity(MediaListActivity.launchSingleSearch(requireContext(), MediaType.series, this.currentTerm))
    }

    private val onClickSeeAllInteractive = View.OnClickListener {
        startActivity(MediaListActivity.launchSingleSearch(requireContext(), MediaType.interactive, this.currentTerm))
    }

    /**
     * Only the movies entry is filled in onCreate; asking showMediaSuggestion for any other id
     * finds no items and hides the view.
     */
    private val mapPageCarousels = mutableMapOf<PageFriendlyId, LiveData<MediaEntity>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No observer is attached here, so showMediaSuggestion later reads whatever value the
        // LiveData holds at that moment, possibly none.
        mapPageCarousels[PageFriendlyId.movies] = searchViewModel.getPageCarousel(PageFriendlyId.movies)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setColorSchemeColors(requireContext().getColorCompat(R.color.colorAccent))
        // Pull-to-refresh reruns all four searches for the term already in use.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener { onSendSearchTerm(currentTerm) }

        // The see-all handlers set here are set again on every appendResult, because
        // showMediaSuggestion clears the movies one.
        requireView().findViewById<GeneralSearchResultView>(R.id.moviesResultView).onClickMedia = onClickMedia
        requireView().findViewById<GeneralSearchResultView>(R.id.moviesResultView).onClickSeeAll = onClickSeeAllMovies
        requireView().findViewById<GeneralSearchResultView>(R.id.seriesResultView).onClickSeeAll = onClickSeeAllSeries
        requireView().findViewById<GeneralSearchResultView>(R.id.seriesResultView).onClickMedia = onClickMedia
        requireView().findViewById<GeneralSearchResultView>(R.id.channelResultView).onClickMedia = onClickMedia
        requireView().findViewById<GeneralSearchResultView>(R.id.channelResultView).onClickSeeAll = onClickSeeAllchannel
        requireView().findViewById<GeneralSearchResultView>(R.id.genflixResultView).onClickSeeAll = onClickSeeAllInteractive
        requireView().findViewById<GeneralSearchResultView>(R.id.genflixResultView).onClickMedia = onClickMedia

        searchViewModel.movieDataPage.observe(viewLifecycleOwner, Observer {
            appendResult(requireView().findViewById(R.id.moviesResultView), it, onClickSeeAllMovies)
        })

        searchViewModel.seriesDataPage.observe(viewLifecycleOwner, Observer {
            appendResult(requireView().findViewById(R.id.seriesResultView), it, onClickSeeAllSeries)
        })

        searchViewModel.channelDataPage.observe(viewLifecycleOwner, Observer {
            appendResult(requireView().findViewById(R.id.channelResultView), it, onClickSeeAllchannel)
        })

        searchViewModel.interactiveDataPage.observe(viewLifecycleOwner, Observer {
            appendResult(requireView().findViewById(R.id.genflixResultView), it, onClickSeeAllInteractive)
        })

        // True shows the empty layout and turns the movies view into a suggestion view.
        searchViewModel.areResultsEmpty().observe(viewLifecycleOwner, Observer {
            requireView().findViewById<LinearLayout>(R.id.layoutEmptyResult).setVisibleOrGone(it)

            if (it) {
                showMediaSuggestion(requireView().findViewById(R.id.moviesResultView), PageFriendlyId.movies)
            } else if (searchViewModel.movieDataPage.value?.availableData.isEmptyResult()) {
                // A suggestion shown while another type still held the last term's empty result
                // goes once that type's result arrives.
                requireView().findViewById<GeneralSearchResultView>(R.id.moviesResultView).visibility = View.GONE
            }
        })

    }

    private fun appendResult(
        resultView: GeneralSearchResultView,
        result: Result<Pair<List<MediaEntity>, Int>>,
        onClickSeeAll: View.OnClickListener) {

        // Any one type's result stops the spinner, even while the other three searches are still
        // pending.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        // A type with no results hides its whole view; for example, a term matching only series
        // leaves three of the four views gone.
        if (result.availableData.isEmptyResult()) {
            resultView.visibility = View.GONE
        } else {
            resultView.visibility = View.VISIBLE
        }
        resultView.appendResult(result)
        // Restores the see-all that showMediaSuggestion may have removed from the movies view when
        // it held a suggestion.
        resultView.onClickSeeAll = onClickSeeAll
    }

    private fun showMediaSuggestion(suggestionView: GeneralSearchResultView, pageFriendlyId: PageFriendlyId) {
        // Null while the carousel has not loaded; in that case the view is hidden rather than left
        // showing stale items.
        val items = mapPageCarousels[pageFriendlyId]?.value?.items

        items?.let {
            suggestionView.setMedias(it)
        }

        suggestionView.setVisibleOrGone(items != null)
        // A suggestion is not tied to a search term, so see-all is removed.
        suggestionView.onClickSeeAll = null
    }

    override fun onSendSearchTerm(searchTerm: String) {
        super.onSendSearchTerm(searchTerm)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true

        // All four requests share perPage and the same flag, and each result arrives on its own
        // page LiveData observed in onViewCreated.
        searchViewModel.searchMovies(searchTerm, perPage, true)
        searchViewModel.searchSeries(searchTerm, perPage, true)
        searchViewModel.searchChannel(searchTerm, perPage, true)
        searchViewModel.searchInteractive(searchTerm, perPage, true)
    }
}
