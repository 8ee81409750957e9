/*
 * Shows the details of one movie, passed in the launch Intent, in a full-screen fragment
 * container, and gives that fragment a navigator bound to this activity.
 */
package com.garderio.genflix.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.garderio.data.entity.MediaEntity
import com.garderio.genflix.R
import com.garderio.genflix.fragment.MovieDetailFragment
import com.garderio.genflix.navigator.ActivityContainerNavigator

class MovieDetailActivity : BaseActivity() {
    companion object {
        const val EXT_MOVIE = "EXT_MOVIE"

        fun launchIntent(context: Context, movie: MediaEntity): Intent {
            val intent = Intent(context, MovieDetailActivity::class.java)
            intent.putExtra(EXT_MOVIE, movie)
            return intent
        }
    }

    /**
     * The movie is lazy, so the Intent is read only when the fragment is first created. The
     * assertion throws if the Intent lacks the movie extra.
     */
    private val extMovie : MediaEntity by lazy { intent.getParcelableExtra<MediaEntity>(EXT_MOVIE)!! }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_fragment_container)

        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, MovieDetailFragment.instantiate(extMovie)).commit()
        }

        // These flags are set on every creation, outside the first-creation check, so content is
        // laid out under the status bar after recreation too.
        this@MovieDetailActivity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        // Only MovieDetailFragment gets the navigator. This also runs for restored fragments, so
        // the navigator is reassigned after recreation.
        if (fragment is MovieDetailFragment) {
            fragment.contentNavigator = ActivityContainerNavigator(this)
        }
    }
}
