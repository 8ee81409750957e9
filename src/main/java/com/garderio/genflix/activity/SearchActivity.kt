/*
 * Runs the search screen. The SearchBox takes the user's query and reports each submitted term
 * back here. This activity passes the term to the attached SearchContainerFragment and logs it to
 * analytics. The starting term comes from saved state or the launch intent, and it is saved again
 * so it survives recreation.
 */
package com.garderio.genflix.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.garderio.genflix.R
import com.garderio.genflix.fragment.SearchContainerFragment
import com.garderio.genflix.ui.widget.SearchBox
import com.garderio.shared.ui.helper.setVisibleOrGone

import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseActivity(), SearchBox.EventListener {

    // Set only in onAttachFragment, so if onSendSearchTerm runs before a SearchContainerFragment
    // attaches, reading it throws.
    private lateinit var searchContainerFragment: SearchContainerFragment

    companion object {
        const val EXT_SEARCH_TERM = "EXT_SEARCH_TERM"

        fun launchIntent(context: Context, searchTerm: String? = null): Intent {
            return Intent(context, SearchActivity::class.java).apply {
                putExtra(EXT_SEARCH_TERM, searchTerm)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        searchBox.eventListener = this
        searchBox.expand()

        // Saved state takes priority over the intent, so after recreation the box shows the term
        // it held at that moment, not the launch term. With neither one, the box is left as it is.
        val searchTerm = savedInstanceState?.getString(EXT_SEARCH_TERM)
            ?: intent.getStringExtra(EXT_SEARCH_TERM)

        if (searchTerm != null) {
            searchBox.searchTerm = searchTerm
        }

        btToolbarBack.setOnClickListener {
            finish()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        val nSearchTerm = searchBox.searchTerm
        outState.putString(
            EXT_SEARCH_TERM,
            nSearchTerm
        )
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        analyticsManager.trackScreenView("Search")
    }

    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        if (fragment is SearchContainerFragment) {
            this.searchContainerFragment = fragment
        }
    }

    override fun onSendSearchTerm(searchTerm: String) {
        pbSearching.setVisibleOrGone(true)
        pbSearching.setVisibleOrGone(false)
        searchContainerFragment.onSendSearchTerm(searchTerm)
        analyticsManager.trackTriggerSearch(searchTerm)
    }
}
