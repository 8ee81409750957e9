/*
 * Hosts a stack of child pages under its own toolbar. A lazily built FragmentNavigator over the
 * child FragmentManager pushes SupportFragment on first creation, and the same navigator is handed
 * to every attached SupportFragment so its links can push further pages. A back-stack listener,
 * registered in onViewCreated and removed in onDestroyView, sets the toolbar title and back-button
 * visibility for whichever page is on top, and the back button pops the stack.
 */
package com.garderio.genflix.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.garderio.genflix.R
import com.garderio.genflix.navigator.FragmentNavigator
import kotlinx.android.synthetic.main.fragment_support_container.*

class SupportContainerFragment : BaseFragment() {

    // Built on first use, which comes from onAttachFragment or onViewCreated, so the fragment
    // already has a host when childFragmentManager is read.
    private val fragmentNavigator: FragmentNavigator by lazy {
        FragmentNavigator(childFragmentManager, R.id.fragmentContainer)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_support_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        childFragmentManager.addOnBackStackChangedListener(onBackStackChanged)
        btToolbarBack.setOnClickListener { fragmentNavigator.popBackStack() }
        // After a restore the child FragmentManager rebuilds its own stack, so adding here again
        // would put a second SupportFragment on it.
        if (savedInstanceState == null) {
            fragmentNavigator.addFragment(SupportFragment.instantiate())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        childFragmentManager.removeOnBackStackChangedListener(onBackStackChanged)
    }

    // Also runs for children recreated after a restore, so the navigator is injected again here
    // rather than when the child is created.
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if (childFragment is SupportFragment) {
            childFragment.fragmentNavigator = fragmentNavigator
        }
    }

    // Updates the toolbar title and back button for the fragment now on top
    private val onBackStackChanged = FragmentManager.OnBackStackChangedListener {
        (fragmentNavigator.findCurrentFragment()).let { fragment ->
            when (fragment) {
                is SupportFragment -> {
                    tvToolbarTitle.setText(R.string.support_title)
                    // INVISIBLE rather than GONE keeps the button's space, so the title does not
                    // shift between pages.
                    btToolbarBack.visibility = View.INVISIBLE
                }
                is WebViewFragment -> {
                    tvToolbarTitle.setText(fragment.title)
                    btToolbarBack.visibility = View.VISIBLE
                }
                else -> {
                }
            }
        }
    }

    companion object {
        fun instantiate() = SupportContainerFragment()
    }
}
