/*
 * Shows transaction history as three swipeable tabs for subscriptions, diamonds and cash-outs, and
 * opens on the tab named in its arguments. setupTabs must run before openFragment, because it
 * assigns the pager adapter that openFragment asks for the page index of the requested TabId.
 * After the pager is linked to the TabLayout, tab titles are set by position from the TabId
 * declaration order.
 */
package com.garderio.genflix.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garderio.genflix.R
import com.garderio.genflix.ui.adapter.ContainerFragmentPagerAdapter
import kotlinx.android.synthetic.main.fragment_transaction_history_container.*

class TransactionHistoryContainerFragment : BaseFragment() {

    // The declaration order must match the order of the addFragmentCreator calls, because titles
    // are assigned by index.
    enum class TabId(val titleRes: Int) {
        subscription(R.string.subscription_label),
        diamond(R.string.diamonds_label),
        cashout(R.string.cash_out_label)
    }

    // The cast assumes the fragment was created through instantiate, which always stores a TabId.
    private val pageFriendlyId: TabId by lazy { arguments?.getSerializable(ARG_PAGE_ID) as TabId }

    private lateinit var transactionPagerAdapter: ContainerFragmentPagerAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_transaction_history_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupTabs()
        openFragment()
    }

    private fun openFragment() {
        pagerTransactionHistory.currentItem = transactionPagerAdapter.findFragmentPosition(pageFriendlyId)
    }

    private fun setupTabs() {
        // Uses childFragmentManager so that the tab pages belong to this fragment.
        transactionPagerAdapter = ContainerFragmentPagerAdapter(childFragmentManager)
        transactionPagerAdapter.addFragmentCreator(TabId.subscription) { SubscriptionOngoingFragment.instantiate() }
        transactionPagerAdapter.addFragmentCreator(TabId.diamond) { TransactionHistoryFragment.instantiate(TabId.diamond) }
        transactionPagerAdapter.addFragmentCreator(TabId.cashout) { TransactionHistoryFragment.instantiate(TabId.cashout) }
        pagerTransactionHistory.adapter = transactionPagerAdapter
        tabLayout.setupWithViewPager(pagerTransactionHistory)

        // values() index i labels tab i. For example, diamond is ordinal 1 and was registered
        // second. getTabAt returns null for a missing tab, and the safe call skips it.
        TabId.values().forEachIndexed { index, tabId ->
            tabLayout.getTabAt(index)?.setText(tabId.titleRes)
        }
    }

    companion object {
        const val ARG_PAGE_ID = "ARG_PAGE_ID"

        /**
         * With no argument the screen opens on the subscription tab.
         */
        fun instantiate(id: TabId = TabId.subscription) = TransactionHistoryContainerFragment().apply {
            arguments = Bundle().apply {
                putSerializable(ARG_PAGE_ID, id)
            }
        }
    }
}
