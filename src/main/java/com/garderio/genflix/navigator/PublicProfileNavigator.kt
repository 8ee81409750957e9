/*
 * Opens the follower and following lists of a public profile in masterContainer through
 * FragmentNavigator's addFragment, passing the profile and its relation counts. Back-stack changes
 * go to the PublicProfileInterface default, which finishes the activity once the stack is empty.
 */
package com.garderio.genflix.navigator

import com.garderio.data.entity.PublicProfileEntity
import com.garderio.genflix.R
import com.garderio.genflix.activity.PublicProfileActivity
import com.garderio.genflix.fragment.RelationProfileFragment

class PublicProfileNavigator(override val publicProfileActivity: PublicProfileActivity) : FragmentNavigator(publicProfileActivity.getSupportFragmentManager(), R.id.masterContainer), PublicProfileInterface {

    override fun onBackStackChanged() {
        // The override only calls the interface default, and names it explicitly.
        super<PublicProfileInterface>.onBackStackChanged()
    }

    override fun openFollowers(publicProfile: PublicProfileEntity) {
        // Unlike the profile navigators, this call leaves out the trailing true argument; the
        // counts are read from publicProfile.relation.
        addFragment(RelationProfileFragment.instantiate(publicProfile.profile, publicProfile.relation.followers, publicProfile.relation.followings,
                RelationProfileFragment.TabId.followers))
    }

    override fun openFollowing(publicProfile: PublicProfileEntity) {
        addFragment(RelationProfileFragment.instantiate(publicProfile.profile, publicProfile.relation.followers, publicProfile.relation.followings,
                RelationProfileFragment.TabId.following))
    }
}
