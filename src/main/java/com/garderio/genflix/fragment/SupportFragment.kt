/*
 * Builds a list of support links. Each label resource and URL pair becomes an inflated TextView
 * appended to the layout's container. Tapping a row pushes a WebViewFragment with that URL and
 * label through the navigator injected by the parent. A screen view is sent to analytics on every
 * resume.
 */
package com.garderio.genflix.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garderio.genflix.R
import com.garderio.genflix.navigator.FragmentNavigator
import com.garderio.shared.ui.helper.inflate
import kotlinx.android.synthetic.main.fragment_support.*

class SupportFragment : BaseFragment() {

    // Set by SupportContainerFragment.onAttachFragment. While it is null, taps on the rows do
    // nothing because of the safe call.
    var fragmentNavigator: FragmentNavigator? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_support, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Rows appear in list order and are rebuilt each time the view is created.
        listOf(
                R.string.support_tac_label to "https://vod.example/mobile/terms",
                R.string.support_pp_label to "https://vod.example/mobile/privacy-policy",
                R.string.support_faq_label to "https://vod.example/mobile/faqs",
                R.string.support_about_us_label to "https://vod.example/mobile/about-us",
                R.string.support_contact_us_label to "https://vod.example/mobile/contact-us"
        ).forEach { (labelId, url) ->
            (container.inflate(R.layout.item_support_link_view) as TextView).apply {
                // The label is resolved once and used both as the row text and as the
                // WebViewFragment title, which the container then shows in its toolbar.
                val label = getString(labelId)
                text = label
                setOnClickListener { fragmentNavigator?.addFragment(WebViewFragment.instantiate(url, label)) }
                container.addView(this)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        analyticsManager.trackScreenView("Support")
    }

    companion object {
        fun instantiate() = SupportFragment()
    }
}
