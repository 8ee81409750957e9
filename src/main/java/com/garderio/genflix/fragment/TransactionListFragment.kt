/*
 * Base for paged lists of PaymentInfoEntity items. In onCreate it asks the subclass for a view
 * model and observes that model's pageData. In onViewCreated it builds the refresh layout, adapter
 * and RecyclerView, then requests the first page as a refresh. Pull-to-refresh requests a refresh,
 * and scrolling near the end requests the next page. Each emitted result stops the spinner, shows
 * an alert on error, and is appended to the adapter. Subclasses supply the tab type, the view
 * model and the actual loading call.
 */
package com.garderio.genflix.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garderio.data.entity.PaymentInfoEntity
import com.garderio.data.model.Result
import com.garderio.genflix.R
import com.garderio.genflix.ui.adapter.TransactionAdapter
import com.garderio.genflix.viewmodel.TransactionViewModel
import com.garderio.shared.ui.helper.getColorCompat
import com.garderio.shared.ui.paging.LinearPagingScrollListener
import com.garderio.shared.ui.widget.OnListingItemClickListener

abstract class TransactionListFragment : ContentFragment() {

    protected lateinit var transactionAdapter: TransactionAdapter
    protected lateinit var rcvTransactionItems: RecyclerView
    protected lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Page size handed to the adapter at construction; subclasses also pass it to their loaders.
     */
    protected open val perPage = 20

    /**
     * Runs for every pageData emission. Refreshing is cleared first so that an error still stops
     * the spinner, and an error result is passed to append as well.
     */
    protected open fun onNextPageAvailable(result: Result<Pair<List<PaymentInfoEntity>, Int>>) {
        swipeRefreshLayout.isRefreshing = false
        if (result is Result.Error) {
            handleError(result.exception)
        }

        transactionAdapter.append(result)
    }

    protected open fun handleError(error: Throwable)
    {
        // Dismissing the alert pops the back stack, which leaves this screen.
        showErrorAlert(error) { _, _ -> contentNavigator?.popBackStack() }
    }

    abstract fun getTransactionType(): TransactionHistoryContainerFragment.TabId
    abstract fun createTransactionListViewModel(): TransactionViewModel
    /**
     * True for the first load and for pull-to-refresh; the default false is used when scrolling
     * fetches more.
     */
    abstract fun doLoadNextPage(isRefresh: Boolean = false)

    protected open fun onClickTransactionItem(adapterPosition: Int, data: PaymentInfoEntity) {}

    private val onClickTransactionItem = object : OnListingItemClickListener<PaymentInfoEntity> {
        override fun onListingItemClick(adapterPosition: Int, data: PaymentInfoEntity?) {
            onClickTransactionItem(adapterPosition, data!!)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered once per fragment instance, so the observer is not added again when the view
        // is recreated.
        createTransactionListViewModel().pageData.observe(this, onPageDataAvailable)
    }

    protected open fun getShouldApplyWindowInsets(): Boolean {
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_transaction_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The safe call means no listener is set if the layout has no back button.
        requireView().findViewById<ImageView>(R.id.btToolbarBack)?.setOnClickListener { contentNavigator?.popBackStack() }

        swipeRefreshLayout = view.findViewById(com.lorrero.genflix.R.id.swipeRefreshLayout)
        swipeRefreshLayout.setColorSchemeColors(requireContext().getColorCompat(R.color.colorAccent))
        // Shows the spinner immediately while the initial load is pending.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener { doLoadNextPage(true) }

        // A new adapter is built each time the view is created, using the subclass's tab type and
        // the page size.
        transactionAdapter = TransactionAdapter(onClickTransactionItem, R.layout.item_transaction_history, getTransactionType(), perPage)
        rcvTransactionItems = view.findViewById(R.id.rcvTransactionItems)
        rcvTransactionItems.layoutManager = LinearLayoutManager(context)
        rcvTransactionItems.adapter = transactionAdapter

        rcvTransactionItems.addOnScrollListener(loadMoreScrollListener)

        if (getShouldApplyWindowInsets()) {
            applyWindowInsets()
        }

        doLoadNextPage(true)
    }

    /**
     * Initialized at construction, so it already exists when onViewCreated attaches it, even
     * though it is declared later.
     */
    private val loadMoreScrollListener = LinearPagingScrollListener(object : LinearPagingScrollListener.EventListener {
        override fun onLoadNextPage() {
            doLoadNextPage()
        }
    })

    /**
     * Also initialized at construction, which makes it ready before onCreate observes with it.
     */
    protected val onPageDataAvailable = Observer<Result<Pair<List<PaymentInfoEntity>, Int>>> { onNextPageAvailable(it) }
}
