/*
 * Hosts a two-tab ViewPager, diamonds first and gencash second, that opens on the page index
 * passed to instantiate. profileNavigator is set from outside and copied into each wallet tab as
 * the child manager attaches it. This means it must be assigned before the children attach, and
 * later reassignments do not reach tabs that are already attached. The reference is cleared again
 * in onDetach.
 */
package com.garderio.genflix.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.garderio.genflix.R
import com.garderio.genflix.navigator.ProfileNavigator

class WalletContainerFragment : Fragment() {
    companion object {
        const val ARG_SELECTED_INDEX = "ARG_SELECTED_INDEX"
        fun instantiate(selectedIndex: Int = 0) = WalletContainerFragment().apply {
            arguments = Bundle().also {
                it.putInt(ARG_SELECTED_INDEX, selectedIndex)
            }
        }
    }

    var profileNavigator: ProfileNavigator? = null
    /**
     * requireArguments throws if the fragment was created without instantiate. instantiate always
     * stores the index, defaulting to 0.
     */
    private val argSelectedIndex by lazy { requireArguments().getInt(ARG_SELECTED_INDEX) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wallet_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ViewPager>(R.id.pagerWallet).adapter = WalletProfileViewPagerAdapter()
        // This must follow the adapter assignment, because ViewPager ignores setCurrentItem while
        // it has no adapter or pages.
        requireView().findViewById<ViewPager>(R.id.pagerWallet).currentItem = argSelectedIndex
        // The adapter defines no page titles, so the tabs are created blank and labelled below.
        // The labels must come after this call, because setup rebuilds the tabs.
        requireView().findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.pagerWallet))

        // Tab indices follow fragmentList order: 0 is diamonds, 1 is gencash.
        requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)?.setText(R.string.diamonds_label)
        requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)?.setText(R.string.gencash_label)
    }

    override fun onDetach() {
        super.onDetach()

        profileNavigator = null
    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)

        // pass the navigator on to the wallet tabs
        if (childFragment is WalletGencashFragment) {
            childFragment.profileNavigator = profileNavigator
        } else if (childFragment is WalletDiamondFragment) {
            childFragment.profileNavigator = profileNavigator
        }
    }

    /**
     * With this behaviour, only the visible tab is resumed; neighbouring pages stay at most
     * STARTED.
     */
    inner class WalletProfileViewPagerAdapter : FragmentPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * FragmentPagerAdapter calls getItem only when the child manager has no fragment for that
         * position. After restoration, the restored fragments are used instead of these instances.
         */
        private val fragmentList = listOf(
                WalletDiamondFragment.instantiate(),
                WalletGencashFragment.instantiate())

        override fun getItem(position: Int): Fragment = fragmentList[position]
        override fun getCount() = fragmentList.size
    }
}
