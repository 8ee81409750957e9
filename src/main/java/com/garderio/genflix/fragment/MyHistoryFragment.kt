/*
 * Lists the user's viewing history in pages of 20, reusing the paging and list display of
 * MediaListFragment. The HistoryViewModel comes from the activity's store and is kept in a field,
 * so page loads go to the same instance the base class observes. Once each page has been handled,
 * the fragment swaps between the list and a "no content" message. It can also show its own toolbar
 * with a chosen title, based on its arguments.
 */
package com.garderio.genflix.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.garderio.data.entity.MediaEntity
import com.garderio.data.model.Result
import com.garderio.genflix.R
import com.garderio.genflix.viewmodel.HistoryViewModel
import com.garderio.genflix.viewmodel.MediaListViewModel

class MyHistoryFragment : MediaListFragment() {
    override val perPage = 20
    private lateinit var historyViewModel: HistoryViewModel
    /**
     * Read lazily from the arguments. requireArguments throws if the fragment was created without
     * them, so use instantiate.
     */
    private val argUseToolbar by lazy {
        requireArguments().getBoolean(ARG_USE_TOOLBAR)
    }
    private val argTitleResId by lazy {
        requireArguments().getInt(ARG_TITLE_RES_ID)
    }

    override fun doLoadNextPage(isRefresh: Boolean) {
        historyViewModel.loadNextPage(perPage, isRefresh)
    }

    override fun createMediaListViewModel(): MediaListViewModel {
        // Scoping to the activity shares one HistoryViewModel with other fragments of the same
        // activity, and keeps it across re-creation of this fragment.
        historyViewModel =
            ViewModelProviders.of(requireActivity(), viewModelFactory)
                .get(HistoryViewModel::class.java)
        return historyViewModel
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without the flag, the toolbar keeps its layout visibility and the title argument is not
        // read.
        if (argUseToolbar) {
            view.findViewById<View>(com.lorrero.genflix.R.id.toolbar).visibility = VISIBLE
            view.findViewById<TextView>(com.lorrero.genflix.R.id.tvToolbarTitle).setText(argTitleResId)
        }
    }

    override fun onNextPageAvailable(result: Result<Pair<List<MediaEntity>, Int>>) {
        super.onNextPageAvailable(result)

        // The check runs after the base class has handled the page. For example, a first page with
        // zero items shows the message and hides the list.
        if (mediaAdapter.getMedias().isEmpty()) {
            requireView().findViewById<TextView>(R.id.tvNoContent).visibility = VISIBLE
            swipeRefreshLayout.visibility = GONE
        } else {
            requireView().findViewById<TextView>(R.id.tvNoContent).visibility = GONE
            swipeRefreshLayout.visibility = VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        analyticsManager.trackScreenView("History")
    }

    companion object {
        const val ARG_USE_TOOLBAR = "ARG_USE_TOOLBAR"
        const val ARG_TITLE_RES_ID = "ARG_TITLE_RES_ID"

        /**
         * The title defaults to the my-history string, and it is shown only when useToolbar is
         * true.
         */
        fun instantiate(
            useToolbar: Boolean,
            titleResId: Int = R.string.my_history_title
        ): MyHistoryFragment {
            val fragment = MyHistoryFragment()
            val args = Bundle()
            args.putBoolean(ARG_USE_TOOLBAR, useToolbar)
            args.putInt(ARG_TITLE_RES_ID, titleResId)
            fragment.arguments = args
            return fragment
        }
    }
}
