/*
 * Supplies a ViewPager2 with one page for each LiveGameStepInfoEntity in a list that is fixed at
 * construction, building a new LiveGameStepInfoFragment from the matching entry each time a page
 * is created.
 */
package com.garderio.genflix.ui.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.garderio.data.entity.LiveGameStepInfoEntity
import com.garderio.genflix.fragment.LiveGameStepInfoFragment

class LiveGameStepInfoAdapter(val fragment: Fragment,
                              private val data: List<LiveGameStepInfoEntity>)
    : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int {
        return data.size
    }

    override fun createFragment(position: Int): LiveGameStepInfoFragment {
        // Return a NEW fragment instance in createFragment(int)
        return LiveGameStepInfoFragment.instantiate(data[position])
    }

    fun getDataItemPosition(adapterPosition:Int):Int {
        return adapterPosition % data.size
    }

}
