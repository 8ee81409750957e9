/*
 * Shows another user's public profile. It takes a ProfileEntity from its intent and puts a
 * PublicProfileFragment for it in the master container on first creation. It hands a single
 * PublicProfileNavigator to that fragment and to RelationProfileFragment as they attach, and the
 * same navigator watches back stack changes until onDestroy.
 */
package com.garderio.genflix.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.garderio.data.entity.ProfileEntity
import com.garderio.genflix.R
import com.garderio.genflix.fragment.PublicProfileFragment
import com.garderio.genflix.fragment.RelationProfileFragment
import com.garderio.genflix.navigator.PublicProfileNavigator

class PublicProfileActivity : BaseActivity() {

    /**
     * Cast without a null check, so an intent lacking EXT_PROFILE fails here on first read;
     * launchIntent always sets it.
     */
    private val profile: ProfileEntity by lazy { intent.getParcelableExtra(EXT_PROFILE) as ProfileEntity }

    private val publicProfileNavigator: PublicProfileNavigator by lazy { PublicProfileNavigator(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_public_profile)

        supportFragmentManager.addOnBackStackChangedListener(publicProfileNavigator)

        // Skipped after recreation, when the FragmentManager restores the fragment by itself.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.masterContainer, PublicProfileFragment.instantiate(profile))
                .addToBackStack(null)
                .commit()
        }
        // Lets content draw under the status bar while keeping the layout insets stable as system
        // bars show or hide.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    }

    override fun onDestroy() {
        super.onDestroy()
        supportFragmentManager.removeOnBackStackChangedListener(publicProfileNavigator)
    }

    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        // Injects the navigator again into fragments restored after recreation too; other fragment
        // types are left alone.
        when (fragment) {
            is PublicProfileFragment -> fragment.publicProfileNavigator = publicProfileNavigator
            is RelationProfileFragment -> fragment.publicProfileNavigator = publicProfileNavigator
        }
    }

    companion object {
        const val EXT_PROFILE = "EXT_PROFILE"

        fun launchIntent(context: Context, profile: ProfileEntity): Intent = Intent(context, PublicProfileActivity::class.java).apply {
            putExtra(EXT_PROFILE, profile)
        }
    }
}
