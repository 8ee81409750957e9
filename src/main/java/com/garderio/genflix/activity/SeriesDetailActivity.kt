/*
 * Shows the detail screen for one series that arrives in the launch intent. It places a
 * SeriesDetailFragment in a full-screen container and gives that fragment a navigator bound to
 * this activity.
 */
package com.garderio.genflix.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.garderio.data.entity.MediaEntity
import com.garderio.genflix.R
import com.garderio.genflix.fragment.SeriesDetailFragment
import com.garderio.genflix.navigator.ActivityContainerNavigator

class SeriesDetailActivity : BaseActivity() {

    companion object {
        const val EXT_SERIES = "EXT_SERIES"

        fun launchIntent(context: Context, entity: MediaEntity): Intent {
            return Intent(context, SeriesDetailActivity::class.java).apply { putExtra(EXT_SERIES, entity) }
        }
    }

    /**
     * Read once, on first use. It throws if the intent lacks EXT_SERIES, which launchIntent always
     * sets.
     */
    private val series: MediaEntity by lazy {
        intent.getParcelableExtra<MediaEntity>(EXT_SERIES)!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_fragment_container)

        // On recreation the fragment manager restores the fragment by itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(
                R.id.fragmentContainer,
                SeriesDetailFragment.instantiate(series)
            ).commit()
        }

        // Draw the content behind the status bar
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    }

    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        // Runs for restored fragments too, so the navigator is set again after recreation.
        if (fragment is SeriesDetailFragment) {
            fragment.contentNavigator = ActivityContainerNavigator(this)
        }
    }
}
