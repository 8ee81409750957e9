/*
 * Hosts the profile area. It picks a tablet or phone navigator once. On first creation it loads a
 * listing page into the master container, and on tablets it also fills a detail container with the
 * update page. Navigators reach child fragments through onAttachFragment, and the same navigator
 * listens to back stack changes between onCreate and onDestroy. The user account from
 * ProfileViewModel drives the toolbar's public profile and settings buttons, whose click handlers
 * are bound again on every emitted value. Callers start it with launchIntent, whose extras choose
 * the listing's opening page and two optional parameters.
 */
package com.garderio.genflix.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.garderio.data.entity.UserEntity
import com.garderio.genflix.BuildConfig
import com.garderio.genflix.MainApp
import com.garderio.genflix.R
import com.garderio.genflix.fragment.MyHistoryFragment
import com.garderio.genflix.fragment.ProfileListingFragment
import com.garderio.genflix.fragment.ProfileSubEditFragment
import com.garderio.genflix.fragment.ProfileUpdateFragment
import com.garderio.genflix.fragment.SubscriptionOngoingFragment
import com.garderio.genflix.fragment.SupportFragment
import com.garderio.genflix.fragment.WalletContainerFragment
import com.garderio.genflix.fragment.WalletGencashCashoutFragment
import com.garderio.genflix.navigator.ActivityContainerNavigator
import com.garderio.genflix.navigator.FragmentNavigator
import com.garderio.genflix.navigator.ProfileMobileNavigator
import com.garderio.genflix.navigator.ProfileNavigator
import com.garderio.genflix.navigator.ProfileTabletNavigator
import com.garderio.genflix.ui.widget.PublicProfileDialogBottom
import com.garderio.genflix.viewmodel.ProfileViewModel
import com.garderio.shared.ui.helper.setVisibleOrGone

/**
 * It serves as navigation point. It will open the fragment with param/arguments.
 */
class ProfileActivity : BaseActivity() {

    /* =============================================================================================
    Property
    ============================================================================================= */
    /**
     * Navigator chosen by whether the device is a tablet
     */
    private val profileNavigator: ProfileNavigator by lazy {
        // Evaluated once on first access, so the chosen navigator stays fixed for the activity's
        // life even though the tablet check is repeated elsewhere.
        if ((applicationContext as MainApp).isTablet) {
            ProfileTabletNavigator(this)
        } else {
            ProfileMobileNavigator(this)
        }
    }

    private lateinit var profileViewModel: ProfileViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        // viewModelFactory comes from BaseActivity; scoping the provider to this activity keeps
        // the same ProfileViewModel across configuration changes.
        val viewModelProvider = ViewModelProvider(this, viewModelFactory)
        profileViewModel = viewModelProvider.get(ProfileViewModel::class.java)

        // Tied to this activity's lifecycle, so values arrive only while it is at least started.
        // accountObserver is a property already built during construction, so it is ready here.
        profileViewModel.liveUserAccount.observe(this, accountObserver)

        // Setup toolbar
        val titleView = findViewById<TextView>(R.id.tvToolbarTitle)
        if ((applicationContext as MainApp).isTablet) {
            titleView.text = ""
        } else {
            titleView.text = getString(R.string.profile_title)
        }
        // The back arrow pops one fragment instead of finishing; because the listing page is
        // itself on the back stack, it can pop even the first page.
        findViewById<ImageView>(R.id.btToolbarBack).setOnClickListener {
            supportFragmentManager.popBackStackImmediate()
        }

        // Paired with the removal in onDestroy, so the navigator hears every back stack change
        // only while this activity exists.
        supportFragmentManager.addOnBackStackChangedListener(profileNavigator)

        // Only on a fresh start: after recreation the FragmentManager restores the fragments
        // itself, and adding them again would stack duplicates.
        if (savedInstanceState == null) {
            // Show at least one page (Listing)
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.masterContainer, ProfileListingFragment.instantiate(
                            defaultPage,
                            optionalParam1,
                            optionalParam2
                    ))
                    .addToBackStack(null)
                    .commit()

            // On tablet, the detail container shows the profile update page.
            if ((applicationContext as MainApp).isTablet) {
                // Not added to the back stack, so popping the back stack never removes the detail
                // page.
                supportFragmentManager.beginTransaction()
                        .replace(R.id.detailContainer, ProfileUpdateFragment.instantiate(false))
                        .commit()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, so returning from another screen counts as a new view.
        analyticsManager.trackScreenView("Profile")
    }

    override fun onDestroy() {
        super.onDestroy()
        supportFragmentManager.removeOnBackStackChangedListener(profileNavigator)
    }

    /**
     * Runs for each fragment as it attaches, including ones the FragmentManager restores after
     * recreation, so navigators are injected again rather than saved with the fragment. Most types
     * get the shared profileNavigator; history gets a new ActivityContainerNavigator, and support
     * gets a FragmentNavigator bound to the master container. Other fragment types get nothing.
     */
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        when (fragment) {
            is ProfileListingFragment -> fragment.profileNavigator = profileNavigator
            is SubscriptionOngoingFragment -> fragment.activityLevelNavigator = profileNavigator
            is MyHistoryFragment -> fragment.contentNavigator = ActivityContainerNavigator(this)
            is SupportFragment -> fragment.fragmentNavigator =
                    FragmentNavigator(supportFragmentManager, R.id.masterContainer)
            is ProfileUpdateFragment -> fragment.profileNavigator = profileNavigator
            is ProfileSubEditFragment -> fragment.profileNavigator = profileNavigator
            is WalletContainerFragment -> fragment.profileNavigator = profileNavigator
            is WalletGencashCashoutFragment -> fragment.profileNavigator = profileNavigator
        }
    }

    /* =============================================================================================
    View
    ============================================================================================= */
    private val accountObserver: Observer<UserEntity> = Observer { result ->
        findViewById<ImageView>(R.id.btPublicProfile).setVisibleOrGone(result != null && !(applicationContext as MainApp).isTablet)

        // Runs on each account value, so visibility and both click handlers use the latest result.
        // The public profile button shows only with an account on a phone, and a null account or
        // any tablet hides it. On click, one build type goes straight to the update page; the
        // others open PublicProfileActivity and do nothing when the account or its profile is
        // null.
        findViewById<ImageView>(R.id.btPublicProfile).setOnClickListener {

            if (BuildConfig.BUILD_TYPE == "sushiroll") {
                profileNavigator.openUpdateProfile()
            } else {
                val profile = result?.profile ?: return@setOnClickListener
                startActivity(PublicProfileActivity.launchIntent(this, profile))
            }

        }

        findViewById<ImageView>(R.id.btToolbarSetting).setOnClickListener {
            // The profile may be null here; the dialog gets the fragment manager and the listener
            // below to route its update action.
            PublicProfileDialogBottom(result?.profile, supportFragmentManager, profileDialogListener).show(supportFragmentManager, null)
        }
    }

    /**
     * Sends the dialog's update request to the same navigator the public profile button uses.
     */
    private val profileDialogListener = object : PublicProfileDialogBottom.ProfileListener {
        override fun onProfileUpdate() {
            profileNavigator.openUpdateProfile()
        }
    }

    /* =============================================================================================
    Getter / Setter
    ============================================================================================= */
    private val defaultPage by lazy { intent.getSerializableExtra(EXT_DEFAULT_PAGE) as? ProfileListingFragment.PageId }
    /**
     * Like defaultPage above, these extras are read on first use in onCreate. A missing
     * defaultPage, or one of another type, becomes null, and a missing flag becomes false.
     */
    private val optionalParam1 by lazy { intent.getStringExtra(EXT_OPTIONAL_PARAM_1) }
    private val optionalParam2 by lazy { intent.getBooleanExtra(EXT_OPTIONAL_PARAM_2, false) }

    companion object {
        const val EXT_DEFAULT_PAGE = "EXT_DEFAULT_PAGE"
        const val EXT_OPTIONAL_PARAM_1 = "EXT_OPTIONAL_PARAM_1"
        const val EXT_OPTIONAL_PARAM_2 = "EXT_OPTIONAL_PARAM_2"

        /**
         * Every argument is optional; page and param1 default to null and param2 to false, and
         * null values are still written as extras.
         */
        fun launchIntent(context: Context,
                         page: ProfileListingFragment.PageId? = null,
                         param1: String? = null,
                         param2: Boolean? = false): Intent {
            val intent = Intent(context, ProfileActivity::class.java)
            intent.putExtra(EXT_DEFAULT_PAGE, page)
            intent.putExtra(EXT_OPTIONAL_PARAM_1, param1)
            intent.putExtra(EXT_OPTIONAL_PARAM_2, param2)
            return intent
        }
    }
}
