/*
 * Shows one tab of transaction history, either diamonds or cash-outs, chosen by the TabId that
 * instantiate stores in the fragment's arguments. The base list fragment calls
 * createTransactionListViewModel during onCreate. That call also keeps the view model here, so
 * doLoadNextPage can send each paging request to the loader for this tab. After each page result,
 * the screen swaps between an empty-state text and the list. For the diamond and cashout tabs,
 * each resume also logs a named screen view.
 */
package com.garderio.genflix.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.garderio.data.entity.PaymentInfoEntity
import com.garderio.data.model.Result
import com.garderio.genflix.R
import com.garderio.genflix.fragment.TransactionHistoryContainerFragment.TabId
import com.garderio.genflix.viewmodel.TransactionViewModel

class TransactionHistoryFragment : TransactionListFragment() {

    companion object {
        const val ARG_PAGE_ID = "ARG_PAGE_ID"

        fun instantiate(pageId: TabId): TransactionHistoryFragment {
            return TransactionHistoryFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_PAGE_ID, pageId)
                }
            }
        }
    }

    /**
     * Read lazily on first use. If the argument is missing, the non-null cast throws instead of
     * returning null.
     */
    private val argTransactionType by lazy { arguments?.getSerializable(ARG_PAGE_ID) as TabId }
    private lateinit var transactionViewModel: TransactionViewModel

    override fun getTransactionType(): TabId {
        return argTransactionType
    }

    override fun doLoadNextPage(isRefresh: Boolean) {
        // TabId values other than diamond and cashout trigger no load, so the list only changes
        // through refresh state.
        when (argTransactionType) {
            TabId.diamond -> transactionViewModel.loadDiamondHistory(perPage, isRefresh)
            TabId.cashout -> transactionViewModel.loadCashoutHistory(perPage, isRefresh)
            else -> {}
        }
    }

    override fun createTransactionListViewModel(): TransactionViewModel {
        val vm = ViewModelProviders.of(this, viewModelFactory).get(TransactionViewModel::class.java)
        // Stored because doLoadNextPage needs this concrete view model, and the base onCreate
        // guarantees this runs before the first load.
        transactionViewModel = vm
        return vm
    }

    override fun onNextPageAvailable(result: Result<Pair<List<PaymentInfoEntity>, Int>>) {
        super.onNextPageAvailable(result)
        // Checked after super has appended the result. For example, if the first page adds zero
        // transactions, tvNoContent is shown and the refresh layout is hidden.
        if (transactionAdapter.getTransactions().isEmpty()) {
            requireView().findViewById<TextView>(R.id.tvNoContent).visibility = View.VISIBLE
            swipeRefreshLayout.visibility = View.GONE

        } else {
            requireView().findViewById<TextView>(R.id.tvNoContent).visibility = View.GONE
            swipeRefreshLayout.visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        when (argTransactionType) {
            TabId.diamond -> analyticsManager.trackScreenView("DiamondsTransactionHistory")
            TabId.cashout -> analyticsManager.trackScreenView("CashOutTransactionHistory")
            else -> {}
        }
    }
}
