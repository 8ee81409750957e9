/*
 * Hosts two swipeable tabs in a view pager: the ongoing subscriptions list and the screen for
 * buying a new subscription. The pager's adapter is an inner class that uses the child fragment
 * manager. The tab layout is bound to the pager and then relabelled by position, so the order of
 * the adapter's list decides which label each page gets.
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

class SubscriptionProfileContainerFragment : Fragment() {


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_subscription_profile_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ViewPager>(R.id.pagerSubscriptions).adapter = SubscriptionProfileViewPagerAdapter()
        requireView().findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(requireView().findViewById(R.id.pagerSubscriptions))
        // Titles are set after setupWithViewPager because that call rebuilds the tabs from the
        // adapter, which supplies no page titles.
        requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)?.text = "Ongoing"
        requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)?.text = "Buy New"
    }

    inner class SubscriptionProfileViewPagerAdapter :
        FragmentPagerAdapter(
            childFragmentManager,
            BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
        private val fragmentList: List<Fragment> = listOf(
            SubscriptionOngoingFragment.instantiate(),
            SubscriptionFragment.instantiateFromSettings()
        )

        override fun getCount(): Int {
            return fragmentList.size
        }

        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }
    }

    companion object {

        fun instantiate(): SubscriptionProfileContainerFragment {
            return SubscriptionProfileContainerFragment()
        }
    }
}
