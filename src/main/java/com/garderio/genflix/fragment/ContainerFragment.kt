/*
 * Hosts one fragment in its own child container and gives any ContentFragment child a navigator
 * bound to this container. The no-arg constructor lets the system recreate this fragment; then no
 * initial fragment is set and the child manager restores its own children.
 */
package com.garderio.genflix.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.garderio.genflix.R
import com.garderio.genflix.navigator.ContentNavigator
import com.garderio.genflix.navigator.FragmentContainerNavigator

class ContainerFragment : Fragment {
    private var initFragment: Fragment? = null

    constructor(initFragment: Fragment) {
        this.initFragment = initFragment
    }

    constructor()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.common_fragment_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Because this uses replace, each new view puts the same initial instance back into the
        // container.
        initFragment?.let {
            childFragmentManager
                .beginTransaction()
                .replace(R.id.fragmentContainer, it)
                .commit()
        }
    }

    fun getCurrentFragment(): Fragment? {
        return childFragmentManager.findFragmentById(R.id.fragmentContainer)
    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if (childFragment is ContentFragment) {
            childFragment.contentNavigator = FragmentContainerNavigator(this)
        }
    }
}
