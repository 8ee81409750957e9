/*
 * Builds pager tabs from an ordered list of key and factory pairs, where a tab's position is its
 * index in that list. Each page wraps a freshly created fragment in ContainerFragment, and only
 * the current page is resumed.
 */
package com.garderio.genflix.ui.adapter

import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.garderio.genflix.fragment.ContainerFragment

class ContainerFragmentPagerAdapter(
    fm: FragmentManager
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Registration order fixes tab positions. The second key registered is tab 1.
     */
    private val creators = mutableListOf<Pair<Enum<*>, () -> Fragment>>()

    fun addFragmentCreator(fragmentKey: Enum<*>, creator: () -> Fragment) {
        creators.add(Pair.create(fragmentKey, creator))
    }

    override fun getItem(position: Int): Fragment {
        val creator = creators[position].second
        return ContainerFragment(creator!!.invoke())
    }

    override fun getCount(): Int {
        return creators.size
    }

    fun getTabIdAt(position: Int): Enum<*> {
        return creators[position].first
    }

    fun findFragmentPosition(fragmentKey: Enum<*>): Int {
        val size = creators.size
        // Linear scan that returns the first position whose key equals fragmentKey, or -1 if no
        // creator was registered under it.
        for (i in 0..size - 1) {
            if (creators[i].first == fragmentKey) {
                return i
            }
        }
        return -1
    }

}
