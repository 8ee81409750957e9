/*
 * Shows paged search results for one media type and one term, reusing the list behaviour of
 * MediaListFragment. instantiate packs the type and term into the arguments, which are read lazily
 * on first use. createMediaListViewModel stores the fragment-scoped SingleSearchViewModel in a
 * field that doLoadNextPage then relies on, so no page can load before that method has run.
 */
package com.garderio.genflix.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.garderio.data.entity.MediaType
import com.garderio.genflix.R
import com.garderio.genflix.viewmodel.MediaListViewModel
import com.garderio.genflix.viewmodel.SingleSearchViewModel

class SingleSearchFragment : MediaListFragment() {

    private lateinit var singleSearchViewModel: SingleSearchViewModel
    /**
     * Requires the argument set by instantiate; without it the cast to a non-null MediaType
     * throws.
     */
    private val argMediaType by lazy { requireArguments().getSerializable(ARG_MEDIA_TYPE) as MediaType }
    /**
     * A missing term becomes an empty string rather than null.
     */
    private val argSearchTerm by lazy { requireArguments().getString(ARG_SEARCH_TERM) ?: "" }

    companion object {
        const val ARG_MEDIA_TYPE = "ARG_MEDIA_TYPE"
        const val ARG_SEARCH_TERM = "ARG_SEARCH_TERM"

        fun instantiate(mediaType: MediaType, searchTerm: String): SingleSearchFragment {
            val fragment = SingleSearchFragment()
            val bundle = Bundle()
            bundle.putSerializable(ARG_MEDIA_TYPE, mediaType)
            bundle.putString(ARG_SEARCH_TERM, searchTerm)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun doLoadNextPage(isRefresh: Boolean) {
        // Every page request carries the same type and term from the arguments; isRefresh is
        // passed through unchanged.
        singleSearchViewModel.loadNextPage(argMediaType, argSearchTerm, perPage, isRefresh)
    }

    override fun createMediaListViewModel(): MediaListViewModel {
        singleSearchViewModel =
            ViewModelProviders.of(this, viewModelFactory).get(SingleSearchViewModel::class.java)
        return singleSearchViewModel
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbarTitle = requireView().findViewById<TextView>(R.id.tvToolbarTitle)
        // For MediaType.liveTV and term "news", the title format receives "liveTV" then "news", in
        // that order.
        toolbarTitle.text = getString(R.string.search_seeall_result_title, argMediaType.name, argSearchTerm)
    }

    override fun onResume() {
        super.onResume()

        // Reported on every resume, not only the first time the screen appears.
        analyticsManager.trackScreenView("SearchViewAll")
    }
}
