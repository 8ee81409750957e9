/*
 * Loads a URL from the fragment arguments into a WebView with JavaScript and DOM storage turned
 * on. The title passed alongside it is exposed through `title` and picks which analytics screen
 * name is sent on resume. Links clicked inside the page keep loading in the same WebView.
 */
package com.garderio.genflix.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.garderio.genflix.R
import kotlinx.android.synthetic.main.fragment_web_view.*

class WebViewFragment : BaseFragment() {
    // Both lazy values read the arguments Bundle built by `instantiate`, so they need those
    // arguments to be present.
    private val argUrl: String by lazy { requireArguments().getString(ARG_URL) }
    private val argTitle: String by lazy { requireArguments().getString(ARG_TITLE) }

    val title
        get() = argTitle

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_web_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object: WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // Returning false lets the WebView load the clicked link itself, instead of
                // handing it to another app.
                return false
            }
        }
        webView.loadUrl(argUrl)
    }

    override fun onResume() {
        super.onResume()
        // The title is compared with the localized label strings. A title that matches none of
        // them sends no screen-view event, so tracking depends on callers passing exactly these
        // labels.
        when (argTitle) {
            getString(R.string.support_tac_label) -> {
                analyticsManager.trackScreenView("TermsConditions")
            }
            getString(R.string.support_pp_label) -> {
                analyticsManager.trackScreenView("PrivacyPolicy")
            }
            getString(R.string.support_faq_label) -> {
                analyticsManager.trackScreenView("FAQs")
            }
            getString(R.string.support_about_us_label) -> {
               analyticsManager.trackScreenView("AboutUs")
            }
            getString(R.string.support_contact_us_label) -> {
                analyticsManager.trackScreenView("ContactUs")
            }
        }


    }

    companion object {
        const val ARG_TITLE = "ARG_TITLE"
        const val ARG_URL = "ARG_URL"

        /**
         * Stores the URL and the title under their keys. This is the only shown source of the
         * arguments that the lazy properties read.
         */
        fun instantiate(url: String, title: String) = WebViewFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_URL, url)
                putString(ARG_TITLE, title)
            }
        }
    }
}
