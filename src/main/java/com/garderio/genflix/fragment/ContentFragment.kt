/*
 * Base for fragments whose navigator is set by a hosting container and cleared on detach.
 */
package com.garderio.genflix.fragment

import com.garderio.genflix.navigator.ContentNavigator

abstract class ContentFragment: BaseFragment() {
    var contentNavigator: ContentNavigator? = null

    override fun onDetach() {
        super.onDetach()
        contentNavigator = null
    }
}
