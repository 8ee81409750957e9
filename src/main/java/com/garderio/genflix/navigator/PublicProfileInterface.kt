/*
 * Contract for public-profile navigation: implementers open follower or following lists, and the
 * default back-stack listener finishes PublicProfileActivity once the last entry is gone.
 */
package com.garderio.genflix.navigator

import androidx.fragment.app.FragmentManager
import com.garderio.data.entity.PublicProfileEntity
import com.garderio.genflix.activity.PublicProfileActivity

interface PublicProfileInterface : FragmentManager.OnBackStackChangedListener {
    val publicProfileActivity: PublicProfileActivity

    override fun onBackStackChanged() {
        val supportFragmentManager = publicProfileActivity.getSupportFragmentManager()
        val count = supportFragmentManager.getBackStackEntryCount()

        if (count == 0) {
            publicProfileActivity.finish()

        }
    }

    fun openFollowers(publicProfile: PublicProfileEntity)

    fun openFollowing(publicProfile: PublicProfileEntity)
}
