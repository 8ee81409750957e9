/*
 * Shows a web page inside a fragment, under a toolbar whose title comes from the launching intent.
 * launchIntent stores the URL and the title as extras. onCreate reads them lazily, sets the
 * toolbar title and the back button, and places a WebViewFragment built from both into the master
 * container.
 */
package com.garderio.genflix.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.garderio.genflix.R
import com.garderio.genflix.fragment.WebViewFragment

class WebviewActivity : BaseActivity() {

    companion object {
        const val ARG_URL = "ARG_URL"
        const val ARG_TITLE = "ARG_TITLE"
        fun launchIntent(context: Context,redirectUrl:String ,titleWebview:String): Intent {
            val intent = Intent(context, WebviewActivity::class.java)
            intent.putExtra(ARG_URL, redirectUrl)
            intent.putExtra(ARG_TITLE, titleWebview)
            return intent
        }
    }

    /**
     * Either value is null when its extra is absent, and a null title leaves the toolbar text
     * empty.
     */
    private val redirectUrl by lazy { intent.getStringExtra(ARG_URL) }
    private val titleWebview by lazy { intent.getStringExtra(ARG_TITLE) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        val tvTitle: TextView = findViewById(R.id.tvToolbarTitle)
        tvTitle.text = titleWebview
        val back: ImageView = findViewById(R.id.btToolbarBack)
        back.setOnClickListener {
            finish()
        }
        // replace swaps out any fragment the manager restored into the container, so recreation
        // does not stack a second copy.
        supportFragmentManager.beginTransaction()
            .replace(R.id.masterContainer, WebViewFragment.instantiate(redirectUrl, titleWebview))
            .commit()
    }
}
