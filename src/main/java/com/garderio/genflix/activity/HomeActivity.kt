/*
 * Hosts the home screen: a tab bar kept in sync with a pager of container fragments, a toolbar
 * whose background tint follows each page's scroll position, and routing of the extras carried by
 * incoming intents. onCreate gets the ViewModel first, then builds the tabs, then registers scroll
 * observers and handles extras, and that order matters because later steps read the adapter and
 * ViewModel. Each attached ContainerFragment gets a PrimaryFragmentBackstackWatcher, which shows
 * the toolbar only while its child back stack is empty. The watcher list is also how back presses
 * and tab reselection find the resumed page. Extras are routed by getVideoAccessMovie from both
 * onCreate and onNewIntent, and a redeem request from a logged-out user detours through
 * authentication and resumes in onActivityResult.
 */
package com.garderio.genflix.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayout
import com.garderio.data.entity.MediaType
import com.garderio.genflix.BuildConfig
import com.garderio.genflix.R
import com.garderio.genflix.fragment.ContainerFragment
import com.garderio.genflix.fragment.ProfileListingFragment
import com.garderio.genflix.ui.adapter.AdapterItemGeneratorImpl
import com.garderio.genflix.ui.adapter.ContainerFragmentPagerAdapter
import com.garderio.genflix.ui.model.PageFriendlyId
import com.garderio.genflix.viewmodel.HomeViewModel
import com.garderio.shared.helper.event.EventObserver
import com.garderio.shared.ui.helper.getColorCompat
import com.garderio.shared.ui.helper.inflate
import com.garderio.shared.ui.helper.setBackgroundTint
import com.garderio.shared.ui.helper.setSafeOnClickListener
import com.garderio.shared.ui.helper.setVisibleOrGone
import com.garderio.shared.ui.widget.NoSmoothSwipeViewPager

/**
 * The activity is its own tab listener, registered in setupTabs, so tab selection drives toolbar
 * tinting and reselection drives pop-or-scroll-to-top.
 */
class HomeActivity : BaseActivity(), TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {

    companion object {

        /**
         * NEW_TASK together with CLEAR_TASK makes this home screen the only activity in a fresh
         * task.
         */
        fun resetToHomeIntent(context: Context): Intent = Intent(context, HomeActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }

        /**
         * With SINGLE_TOP and CLEAR_TOP, an existing instance has the activities above it cleared
         * and receives the intent in onNewIntent instead of being recreated, which is why
         * onNewIntent re-runs getVideoAccessMovie.
         */
        fun singleTopHomeIntent(context: Context): Intent = Intent(context, HomeActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }

        /**
         * The extras are read back by getVideoAccessMovie; a null contentId with a liveshow,
         * interactive or liveTV type only switches to the Live tab, and any other combination is
         * passed to getVideoWatchNowInfo.
         */
        fun openMovieIntent(
                context: Context,
                contentId: String? = null,
                contentType: String?,
                contentAutoPlay: String? = "0"
        ): Intent = singleTopHomeIntent(context).apply {
            putExtra(KEY_CONTENT_ID, contentId)
            putExtra(KEY_CONTENT_TYPE, contentType)
            putExtra(KEY_CONTENT_AUTO_PLAY, contentAutoPlay)
        }

        /**
         * The category is stored under KEY_CONTENT_TYPE, and only the value KEY_REDEEM_CATEGORY
         * starts the redeem flow in getVideoAccessMovie.
         */
        fun openRedeemVoucher(
            context: Context,
            category: String? = null,
            voucherCode: String? = null
        ): Intent = singleTopHomeIntent(context).apply {
            putExtra(KEY_CONTENT_TYPE, category)
            putExtra(KEY_CODE_REDEEM, voucherCode)
        }

        /**
         * The category defaults to KEY_PROFILE, which makes getVideoAccessMovie request the public
         * profile for profileId.
         */
        fun openPublicProfile(
            context: Context,
            profileId: String? = null,
            category: String = KEY_PROFILE
        ): Intent = singleTopHomeIntent(context).apply {
            putExtra(KEY_CONTENT_ID, profileId)
            putExtra(KEY_CONTENT_TYPE, category)
        }

        /**
         * These keys are shared between the intent builders above and getVideoAccessMovie and
         * onActivityResult, which read them back.
         */
        const val KEY_CONTENT_ID = "content_id"
        const val KEY_CONTENT_TYPE = "content_type"
        const val KEY_CONTENT_AUTO_PLAY = "autoplay"
        const val KEY_REDIRECTION_URL = "link"
        const val KEY_REDEEM_CATEGORY = "redeem"
        const val KEY_CODE_REDEEM = "code"
        const val KEY_PROFILE = "profile"

        /**
         * This request code is matched in onActivityResult to resume the redeem flow after login.
         */
        const val KEY_REDEEM_ACTIVITY_CODE = 9035
    }

    /**
     * Assigned first thing in onCreate; getVideoAccessMovie, the scroll observers and every tab
     * callback depend on it.
     */
    private lateinit var homeViewModel: HomeViewModel

    private val adapterItemGenerator = AdapterItemGeneratorImpl()

    /**
     * Assigned in setupTabs, which must run before getVideoAccessMovie because the Live-tab branch
     * looks up positions in this adapter.
     */
    private lateinit var homePagerAdapter: ContainerFragmentPagerAdapter

    /**
     * See [onBackPressed] for details how this is utilised.
     */
    private val fragmentWatchers: MutableList<PrimaryFragmentBackstackWatcher> = mutableListOf()

    //region View Objects / variables
    private val toolbarHeight: Int by lazy {
        // Lazy because resources are not usable before the activity is created.
        resources.getDimensionPixelSize(R.dimen.home_toolbar_height)
    }

    private val toolbarTransitionColor: Int by lazy {
        getColorCompat(this, R.color.home_toolbar_transition_background)
    }
    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // viewModelFactory comes from BaseActivity, and the ViewModel must exist before setupTabs
        // triggers tab callbacks that use it.
        homeViewModel = ViewModelProvider(this, viewModelFactory).get(HomeViewModel::class.java)

        setContentView(R.layout.activity_home)

        setupTabs()

        // The stable and fullscreen layout flags let the content draw behind the status bar while
        // keeping insets stable.
        this.findViewById<ConstraintLayout>(R.id.rootView).systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        this.findViewById<ImageView>(R.id.btProfile).setOnClickListener {
            startActivity(ProfileActivity.launchIntent(this))
        }

        this.findViewById<ImageView>(R.id.btSearch).setOnClickListener {
            openSearchScreen()
        }

        // The live-broadcast button is made visible and wired up only for flavors other than the
        // one named here.
        if (BuildConfig.FLAVOR != "sushiroll") {
            this.findViewById<ImageView>(R.id.btGolive).setVisibleOrGone(true)
            this.findViewById<ImageView>(R.id.btGolive).setSafeOnClickListener {
                startActivity(LiveRtmpActivity.launchIntent(this))
            }
        }

        observerTabScrollPosition()
        getVideoAccessMovie()

        // Only results that carry a non-null profile open PublicProfileActivity; a null event
        // payload or profile is ignored.
        homeViewModel.getPublicProfile().observe(this, EventObserver { data ->
            data?.profile?.let {
                startActivity(PublicProfileActivity.launchIntent(this, it))
            }
        })

    }

    /**
     * Routing runs only when KEY_CONTENT_TYPE is present, checking in turn for redeem, then
     * profile, then media. For example, content type "liveshow" with no content id selects the
     * Live tab, while the same type with an id asks the ViewModel for watch-now info.
     */
    private fun getVideoAccessMovie() {
        val bundle = intent.extras
        bundle?.let {
            if (bundle.containsKey(KEY_CONTENT_TYPE)) {
                if (bundle.getString(KEY_CONTENT_TYPE) == KEY_REDEEM_CATEGORY) {
                    // A logged-out user is sent to authentication for a result, and
                    // onActivityResult reopens the redeem page once login succeeds.
                    if (!homeViewModel.userManager.isLoggedIn()) {
                        startActivityForResult(AuthenticationActivity.launchIntent(this), KEY_REDEEM_ACTIVITY_CODE)
                    } else {
                        startActivity(ProfileActivity.launchIntent(this, ProfileListingFragment.PageId.Redeem, param1 = bundle.getString(
                            KEY_CODE_REDEEM)))
                    }
                } else if (bundle.getString(KEY_CONTENT_TYPE) == KEY_PROFILE) {
                    homeViewModel.getPublicProfile(profileId = bundle.getString(KEY_CONTENT_ID))
                } else {
                    if (bundle.getString(KEY_CONTENT_ID) == null && (bundle.getString(KEY_CONTENT_TYPE) == MediaType.liveshow.name
                                    || bundle.getString(KEY_CONTENT_TYPE) == MediaType.interactive.name
                                    || bundle.getString(KEY_CONTENT_TYPE) == MediaType.liveTV.name))
                        this.findViewById<NoSmoothSwipeViewPager>(R.id.homePager).setCurrentItem(homePagerAdapter.findFragmentPosition(TabId.Live))
                    else
                        homeViewModel.getVideoWatchNowInfo(contentId = bundle.getString(KEY_CONTENT_ID), contentType = bundle.getString(KEY_CONTENT_TYPE), autoplay = bundle.getString(KEY_CONTENT_AUTO_PLAY))
                }
            }
        }
    }

    /**
     * setIntent replaces the stored intent, so both getVideoAccessMovie and a later
     * onActivityResult read the newest extras.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let { setIntent(it); getVideoAccessMovie() }
    }

    private fun openSearchScreen() {
        val searchIntent = SearchActivity.launchIntent(this, searchTerm = null)
        startActivity(searchIntent)
    }

    private fun observerTabScrollPosition() {
        val mToolBar = findViewById<RelativeLayout>(R.id.toolbar)

        // DST_OVER draws the tint behind the toolbar's existing background rather than over it.
        mToolBar.backgroundTintMode = PorterDuff.Mode.DST_OVER

        /**
         * Tab scrolling is independent [PageFriendlyId].
         */
        for (pageTabId in TabId.values()) {
            val associatedPageId = pageTabId.pageFriendlyId
            // Each tab's page has its own scroll LiveData, and every one of them re-tints the same
            // toolbar when it emits.
            homeViewModel.getPageScrollPositionLiveData(associatedPageId).observe(this,
                    Observer {
                        updateToolBarBackgroundTint(it)
                    })
        }
    }

    private fun setupTabs() {
        homePagerAdapter = adapterItemGenerator.createContainerFragmentAdapter(supportFragmentManager)
        this.findViewById<NoSmoothSwipeViewPager>(R.id.homePager).adapter = homePagerAdapter
        // A limit of count minus one keeps every page alive; with the five TabId entries the limit
        // would be four.
        this.findViewById<NoSmoothSwipeViewPager>(R.id.homePager).offscreenPageLimit = homePagerAdapter.count - 1
        //Synchronise ViewPager's selected position with tab layout
        this.findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(this.findViewById<NoSmoothSwipeViewPager>(R.id.homePager))
        this.findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(this)

        for (index in 0 until homePagerAdapter.count) {
            // The cast assumes the adapter returns TabId values for its positions; the tag set
            // below relies on the same type.
            val id = homePagerAdapter.getTabIdAt(index) as TabId
            val tab = this.findViewById<TabLayout>(R.id.tabLayout).getTabAt(index)
            tab?.let {
                val customTabView = this.findViewById<TabLayout>(R.id.tabLayout).inflate(R.layout.home_nav_tab_item_view)
                customTabView.findViewById<ImageView>(R.id.ivIcon).setImageResource(id.iconRes)
                customTabView.findViewById<ImageView>(R.id.ivIcon).imageTintMode = PorterDuff.Mode.SRC_ATOP
                customTabView.findViewById<ImageView>(R.id.ivIcon).imageTintList = ContextCompat.getColorStateList(this, id.tintColorRes)
                customTabView.findViewById<TextView>(R.id.tvLabel).setText(id.titleRes)

                it.customView = customTabView
                /**
                 * Attach the [TabId] to the tab so that it can be retrieved with the
                 * [TabId] for scrolling to the top.
                 */
                it.tag = id
            }
        }
    }


    private fun updateToolBarBackgroundTint(scrollPosition: Point) {
        // The transition waits for four toolbar heights of scrolling before completing, and the
        // end color is the lazily loaded transition color.
        val mToolBar = findViewById<RelativeLayout>(R.id.toolbar)
        mToolBar.setBackgroundTint(transitionWaitPixels = toolbarHeight * 4,
                transitionEndColor = toolbarTransitionColor,
                scrollPosition = scrollPosition)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabReselected(reselectedTab: TabLayout.Tab) {
        // This pops the whole child back stack of the resumed page. The result is null when no
        // page is resumed, so nothing happens; it is false when there was nothing to pop, and only
        // then does the page scroll to top.
        val popResult = findPrimaryFragment()?.childFragmentManager?.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        if (popResult == false) {
            val tag = reselectedTab.tag as TabId
            /**
             * Scroll to top of the current PrimaryFragment when the user reselects its tab.
             */
            homeViewModel.dispatchPageScrollToTop(tag.pageFriendlyId)
        }
    }

    override fun onTabSelected(selectTab: TabLayout.Tab) {
        // The stored scroll position is applied at once on a switch so the toolbar matches the
        // newly shown page; if no position is stored yet, the tint is left as it is.
        val pageFriendlyId = (selectTab.tag as TabId).pageFriendlyId
        homeViewModel.getPageScrollPositionLiveData(pageFriendlyId).value?.let {
            updateToolBarBackgroundTint(it)
        }
    }

    private fun findPrimaryFragment(): ContainerFragment? {
        // The first watcher whose fragment is resumed is taken as the page currently in front.
        return fragmentWatchers.find {
            it.fragment.isResumed
        }?.fragment
    }

    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        if (fragment is ContainerFragment) {
            // Each ContainerFragment gets a watcher that listens to both its lifecycle and its
            // child back stack.
            val fragmentWatcher = PrimaryFragmentBackstackWatcher(fragment, this)
            fragmentWatcher.attach()
            fragmentWatchers.add(fragmentWatcher)
        }

    }

    override fun onDestroy() {
        super.onDestroy()

        // The list is cleared so it no longer holds fragments from a destroyed activity.
        fragmentWatchers.clear()
    }

    /**
     * Check if there are extra screens on top of PrimaryFragment in it's children fragment manager.
     * If there are not, check if the PrimaryFragment is scrolled to top. If not, scroll the
     * PrimaryFragment to top.
     *
     * Note : This will not handle the BackStack of PrimaryFragment when it's not selected.
     *
     * This will then proceed with default implementation of Activity.
     */
    override fun onBackPressed() {
        // Order matters: first pop a pushed screen inside the page, then scroll the page to top,
        // and leave the activity only if neither applied.
        if (popPrimaryPage() ||
                scrollPrimaryPageToTop()) {
            return
        }

        super.onBackPressed()
    }

    /**
     * Reload the page listing when the network is restored.
     */
    override fun onNetworkBackOnline() {
        super.onNetworkBackOnline()

        // The page listing is reloaded from the ViewModel when connectivity returns.
        homeViewModel.loadPageListing()
    }

    private fun scrollPrimaryPageToTop(): Boolean {
        // The current tab is found from the pager position and its tag, which setupTabs set to a
        // TabId.
        val selectedTabItemTag = findViewById<TabLayout>(R.id.tabLayout).getTabAt(
                findViewById<NoSmoothSwipeViewPager>(R.id.homePager).currentItem)?.tag as? TabId


        return selectedTabItemTag?.let { tabId ->
            val pageScrollPositionLiveData = homeViewModel.getPageScrollPositionLiveData(tabId.pageFriendlyId)
            // Returns false when no position has been recorded. For example, y = 240 dispatches
            // scroll-to-top and consumes the back press, while y = 0 returns false so the back
            // press goes on.
            pageScrollPositionLiveData.value?.let {
                if (it.y != 0) {
                    homeViewModel.dispatchPageScrollToTop(tabId.pageFriendlyId)
                    true
                } else {
                    false
                }
            }
        } ?: false
    }

    private fun popPrimaryPage(): Boolean {
        val primaryFragment = findPrimaryFragment()
        primaryFragment?.let {
            // Only one entry is popped per back press, so nested screens unwind one at a time.
            if (it.childFragmentManager.backStackEntryCount > 0) {
                it.childFragmentManager.popBackStackImmediate()
                return true
            }
        }

        return false
    }

    /**
     * pageFriendlyId ties each tab to its scroll-position LiveData in the ViewModel; Live maps to
     * the channels page.
     */
    enum class TabId(@StringRes
                     val titleRes: Int,
                     @DrawableRes
                     val iconRes: Int,
                     val pageFriendlyId: PageFriendlyId,
                     @ColorRes
                     val tintColorRes: Int,
    ) {
        Home(R.string.home_nav_home, R.drawable.home_nav_home, PageFriendlyId.home, R.color.home_nav_item_tint),
        Movies(R.string.home_nav_movies, R.drawable.home_nav_movies, PageFriendlyId.movies, R.color.home_nav_item_tint),
        Series(R.string.home_nav_series, R.drawable.home_nav_series, PageFriendlyId.series, R.color.home_nav_item_tint),
        Animation(R.string.home_nav_animation, R.drawable.home_nav_animation, PageFriendlyId.animation, R.color.home_nav_item_tint),
        Live(R.string.home_nav_live, R.drawable.home_nav_live, PageFriendlyId.channels, R.color.home_nav_item_tint)
    }

    //region Watcher of Primary Fragment
    class PrimaryFragmentBackstackWatcher(val fragment: ContainerFragment,
                                          val activity: HomeActivity
    ) : LifecycleObserver,
            FragmentManager.OnBackStackChangedListener,
            DefaultLifecycleObserver
    {

        // Only the resumed page toggles the toolbar, so back-stack changes in pages that are not
        // shown cannot hide it.
        override fun onBackStackChanged() {
            if (fragment.isResumed) {
                activity.findViewById<RelativeLayout>(R.id.toolbar).setVisibleOrGone(fragment.childFragmentManager.backStackEntryCount == 0)
            }
        }

        // On resume the toolbar visibility is re-applied for this page, since another page may
        // have hidden it.
        override fun onResume(owner: LifecycleOwner) {
            activity.findViewById<RelativeLayout>(R.id.toolbar).setVisibleOrGone(fragment.childFragmentManager.backStackEntryCount == 0)
        }

        // The watcher detaches itself when the fragment is destroyed, removing both of its
        // listeners.
        override fun onDestroy(owner: LifecycleOwner) {
            detach()
        }

        // Call attach once per watcher; attaching again would register this watcher a second time.
        fun attach() {
            fragment.lifecycle.addObserver(this)
            fragment.childFragmentManager.addOnBackStackChangedListener(this)
        }

        fun detach() {
            fragment.lifecycle.removeObserver(this)
            fragment.childFragmentManager.removeOnBackStackChangedListener(this)
        }

    }
    //endregion

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the redeem login request is handled; the voucher code is re-read from the current
        // intent, which onNewIntent keeps up to date.
        if (resultCode == Activity.RESULT_OK && requestCode == KEY_REDEEM_ACTIVITY_CODE) {
            val bundle = intent.extras
            bundle?.let {
                if (!homeViewModel.userManager.isLoggedIn()) {
                    return
                } else {
                    startActivity(ProfileActivity.launchIntent(this, ProfileListingFragment.PageId.Redeem, param1 = bundle.getString(
                        KEY_CODE_REDEEM)))
                }
            }
        }
    }

}
