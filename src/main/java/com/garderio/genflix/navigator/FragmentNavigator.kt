/*
 * Keeps a stack of fragments in one container. Each added fragment hides the current one, and the
 * change is recorded on the back stack, so popping it shows the hidden fragment again.
 */
package com.garderio.genflix.navigator

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.garderio.genflix.R

open class FragmentNavigator(private val fragmentManager: FragmentManager, private val containerId: Int) {

    fun findCurrentFragment(): Fragment? {
        return fragmentManager.findFragmentById(containerId)
    }

    fun addFragment(f: Fragment) {
        val fragment = findCurrentFragment()

        val transaction = fragmentManager.beginTransaction()
            .setCustomAnimations(R.animator.custom_fragment_open_enter, R.animator.custom_fragment_open_exit, R.animator.custom_fragment_close_enter, R.animator.custom_fragment_close_exit)

        // Hiding instead of replacing keeps the previous fragment's view and state alive
        // underneath. When the container is empty, nothing is hidden.
        if (fragment != null) transaction.hide(fragment)

        transaction.add(containerId, f).addToBackStack(null).commit()
    }

    open fun popBackStack() {
        // Pops synchronously, so the restored fragment is current once this returns.
        fragmentManager.popBackStackImmediate()
    }

}
