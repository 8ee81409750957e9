/*
 * Shows one profile's followers and following lists as two tabs over a ViewPager, and opens on the
 * tab given by the caller. The instantiate factory puts every input into the arguments bundle, and
 * the lazy properties read them back on first use. onCreateView picks a layout from the private
 * flag, and onViewCreated then builds the pager adapter before it selects the starting page. Each
 * onResume sends analytics, and the screen and event names depend on both the private flag and the
 * starting tab.
 */
package com.garderio.genflix.fragment

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.garderio.data.entity.ProfileEntity
import com.garderio.genflix.R
import com.garderio.genflix.navigator.PublicProfileNavigator
import com.garderio.genflix.ui.adapter.AdapterItemGeneratorImpl
import com.garderio.genflix.ui.adapter.ContainerFragmentPagerAdapter

class RelationProfileFragment : BaseFragment() {

    /**
     * titleRes is the same string resource that setupTabs formats with a count, and each constant
     * is also passed to the adapter to find its page position.
     */
    enum class TabId(@StringRes val titleRes: Int) {
        followers(R.string.followers_relation),
        following(R.string.following_relation)
    }

    /**
     * Read once from ARG_PAGE_ID; it chooses both the page selected in openFragment and the branch
     * taken in onResume.
     */
    private val pageFriendlyId: TabId by lazy { arguments?.getSerializable(ARG_PAGE_ID) as TabId }
    private val profile: ProfileEntity? by lazy { requireArguments().getParcelable<Parcelable>(ARG_PROFILE) as ProfileEntity? }
    /**
     * Both counts default to 0 when the key is absent and are only used as format arguments for
     * the tab titles.
     */
    private val totalFollowers: Int by lazy { requireArguments().getInt(ARG_TOTAL_FOLLOWERS, 0) }
    private val totalFollowing: Int by lazy { requireArguments().getInt(ARG_TOTAL_FOLLOWING, 0) }
    /**
     * True selects the private layout and the "My…" analytics names; false selects the profile
     * layout and the "OtherUser…" names.
     */
    val isPrivateProfile: Boolean by lazy { requireArguments().getBoolean(ARG_PRIVATE_PROFILE) }

    private lateinit var relationPagerAdapter: ContainerFragmentPagerAdapter

    var publicProfileNavigator: PublicProfileNavigator? = null
    private val adapterItemGenerator = AdapterItemGeneratorImpl()

    /**
     * setupTabs and openFragment look up pagerRelation and tabLayoutRelation in whichever of the
     * two layouts is inflated here.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return if (isPrivateProfile) {
            inflater.inflate(R.layout.fragment_relation_private, container, false)
        } else {
            inflater.inflate(R.layout.fragment_relation_profile, container, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ?. calls leave the title or back button untouched if the inflated layout lacks that
        // view.
        requireView().findViewById<TextView>(R.id.tvToolbarTitle)?.text = profile?.name
        requireView().findViewById<ImageView>(R.id.btToolbarBack)?.setOnClickListener {
            activity?.supportFragmentManager?.popBackStackImmediate()
        }
        // setupTabs must run first, because it assigns the lateinit relationPagerAdapter that
        // openFragment reads.
        setupTabs()
        openFragment()

    }


    /**
     * Runs on every resume, so the screen view and event are sent again each time the user returns
     * to this fragment.
     */
    override fun onResume() {

        super.onResume()

        // Only the private branch sends this bundle, which wraps the whole profile under the
        // "profile" key.
        val profileData = Bundle().apply {
            putParcelable("profile",profile)
        }

        if(isPrivateProfile) {

            when (pageFriendlyId) {
                TabId.followers -> {
                    analyticsManager.trackScreenView("MyFollowers")
                    // trigger event
                    analyticsManager.trackEvent("Profile_seeFollowers",profileData)
                }
                TabId.following -> {
                    analyticsManager.trackScreenView("MyFollowing")
                    analyticsManager.trackEvent("Profile_seeFollowing",profileData)
                }
            }
        }else{

            when (pageFriendlyId) {
                TabId.followers -> {
                    analyticsManager.trackScreenView("OtherUserFollowers")

                    // Here the profile is flattened into strings instead of sent as one parcel;
                    // the following tab sends no event at all.
                    val bundleData = Bundle().apply {

                        putString("followedProfileId",profile?.id)
                        putString("followedProfileRelationId",profile?.profileRelationId)
                        putString("followedProfileEmail",profile?.email)
                        putString("followedProfileName",profile?.name)
                        putString("followedProfileBio",profile?.bio)
                        putString("followedProfileAvatar",profile?.avatar)
                        putString("followedProfileAccountId",profile?.accountId)
                        // If profile is null, calling toString on the null value stores the text
                        // "null" rather than omitting the key.
                        putString("followedProfileIsMutual",profile?.mutual.toString())
                        putString("followedProfileGenCash",profile?.gencash.toString())
                    }

                    // trigger event
                    analyticsManager.trackEvent("Profile_followProfile",bundleData)
                }
                TabId.following -> {
                    analyticsManager.trackScreenView("OtherUserFollowing")
                }
            }
        }
    }

    private fun openFragment() {
        requireView().findViewById<ViewPager>(R.id.pagerRelation).let {
            // Selects the page whose position the adapter reports for pageFriendlyId.
            it.currentItem = relationPagerAdapter.findFragmentPosition(pageFriendlyId)
        }
    }

    private fun setupTabs() {
        // Passing childFragmentManager makes the page fragments children of this fragment.
        relationPagerAdapter = adapterItemGenerator.createRelationFragmentAdapter(profile,childFragmentManager)
        requireView().findViewById<ViewPager>(R.id.pagerRelation).let {
            it.adapter = relationPagerAdapter
        }
        requireView().findViewById<TabLayout>(R.id.tabLayoutRelation).let {
            it.setupWithViewPager(requireView().findViewById(R.id.pagerRelation))
        }

        // Titles are set by index, so tab 0 gets the followers count and tab 1 the following
        // count; for example, totalFollowers = 12 is substituted into the followers_relation
        // format.
        requireView().findViewById<TabLayout>(R.id.tabLayoutRelation).getTabAt(0)?.run {
            text = String.format(getString(R.string.followers_relation), totalFollowers)
        }
        requireView().findViewById<TabLayout>(R.id.tabLayoutRelation).getTabAt(1)?.run {
            text = String.format(getString(R.string.following_relation), totalFollowing)
        }
    }


    override fun onDetach() {
        super.onDetach()
        // Drops the navigator reference once the fragment leaves its activity.
        publicProfileNavigator = null
    }

    companion object {
        private const val ARG_PROFILE = "ARG_PROFILE"
        private const val ARG_PAGE_ID = "ARG_PAGE_ID"
        private const val ARG_TOTAL_FOLLOWERS = "ARG_TOTAL_FOLLOWERS"
        private const val ARG_TOTAL_FOLLOWING = "ARG_TOTAL_FOLLOWING"
        private const val ARG_PRIVATE_PROFILE = "ARG_PRIVATE_PROFILE"

        /**
         * By default this opens the followers tab as a non-private profile with a null entity; the
         * two totals have no defaults.
         */
        fun instantiate(
            entity: ProfileEntity? = null,
            totalFollowers: Int,
            totalFollowing: Int,
            pageId: TabId = TabId.followers,
            isPrivateProfile: Boolean = false
        ) = RelationProfileFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_PROFILE, entity)
                putSerializable(ARG_PAGE_ID, pageId)
                putInt(ARG_TOTAL_FOLLOWERS, totalFollowers)
                putInt(ARG_TOTAL_FOLLOWING, totalFollowing)
                putBoolean(ARG_PRIVATE_PROFILE, isPrivateProfile)
            }
        }

    }
}
