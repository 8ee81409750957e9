/*
 * Shows the profile tab's list of entries and passes taps on them to a ProfileNavigator set by the
 * host. A ProfileViewModel is observed from onCreate. Account updates go to updateLoginStateUI,
 * which shows or hides entries by login state, build flavor and tablet mode and attaches click
 * handlers. Follower and following counts are cached for the followers entry. Taps and restored
 * selections both go through selectListingItem, which calls the navigator, marks one view selected
 * and records the PageId that onSaveInstanceState writes out.
 */
package com.garderio.genflix.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.garderio.data.entity.ProfileEntity
import com.garderio.data.entity.UserEntity
import com.garderio.genflix.BuildConfig
import com.garderio.genflix.R
import com.garderio.genflix.activity.AuthenticationActivity
import com.garderio.genflix.activity.PublicProfileActivity
import com.garderio.genflix.navigator.ProfileNavigator
import com.garderio.genflix.viewmodel.ProfileViewModel
import com.garderio.shared.helper.event.EventObserver
import com.garderio.shared.ui.helper.setVisibleOrGone
import com.garderio.shared.ui.helper.setVisibleOrInvisible
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.android.synthetic.main.fragment_profile_listing.*
import timber.log.Timber

/**
 * The profile tab page: account, subscriptions, history, redeem, support and followers entries.
 */
class ProfileListingFragment : BaseFragment() {

    private lateinit var profileViewModel: ProfileViewModel

    /**
     * Views whose selected state is toggled together so that at most one shows as selected. The
     * array is built lazily because the synthetic view references resolve only after the layout is
     * inflated.
     */
    private val selectableViews: Array<View> by lazy {
        arrayOf(
            tvMyAccount,
            layoutSubscriptions,
            tvMyHistory,
            tvRedeem,
            tvSupport,
            follower_following_container,
            tvTransactionHistory,
            ibDiamond,
            ibGencash
        )
    }

    /**
     * Assigned by the host and cleared in onDetach. Every use goes through a safe call, so taps do
     * nothing while it is unset.
     */
    var profileNavigator: ProfileNavigator? = null

    /**
     * Taken from the latest logged-in user in updateLoginStateUI. The followers entry does nothing
     * while this is null.
     */
    private var profile: ProfileEntity? = null

    private var shouldRedirectToExistingSubscription = false

    private val subsEndDateFormat: SimpleDateFormat = SimpleDateFormat("dd-MM-yyyy")

    /**
     * Read from the arguments in onCreate, replaced by each selectListingItem call and written out
     * in onSaveInstanceState.
     */
    private var selectedPage: PageId? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        profileViewModel =
            ViewModelProviders.of(this, viewModelFactory).get(ProfileViewModel::class.java)
        // The safe cast gives null when the argument is absent or is not a PageId.
        selectedPage = requireArguments().getSerializable(ARG_SELECTED_PAGE) as? PageId?
        profileViewModel.followers.observe(this, followerObserver)
        profileViewModel.following.observe(this, followingObserver)
        profileViewModel.liveUserAccount.observe(this, accountObserver)
        profileViewModel.isInProgress.observe(this, Observer { toggleProgressDialog(it) })
        profileViewModel.error.observe(this, EventObserver { showErrorAlert(it) })
        profileViewModel.logOutResult.observe(this, Observer {
            // Only a true result resets the navigator; false is ignored.
            if (it) profileNavigator?.resetOnLogOut()
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_profile_listing, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val packageInfo = requireActivity()
            .packageManager
            .getPackageInfo(requireActivity().packageName, 0)
        tvAppVersion.text = getString(R.string.profile_app_version_template, packageInfo.versionName)

        tvAppRating.setOnClickListener {
            profileNavigator?.openAppRating(requireContext())
        }

        // Support and Redeem get their listener here whatever the login state. The other entries
        // receive it in updateLoginStateUI, and only when a user is present.
        tvSupport.setOnClickListener(onSelectableItemClick)
        tvRedeem.setOnClickListener(onSelectableItemClick)

        // Only tablets restore the page from saved state. For example, a tablet recreated after
        // Support was picked reopens Support. A phone, or a tablet whose saved value is null,
        // falls back to the page from the arguments.
        val initialSelectedItem = when {
            isTablet() -> {
                savedInstanceState?.run {
                    getSerializable(ARG_SELECTED_PAGE) as PageId?
                }
            }
            else -> null
        } ?: selectedPage

        initialSelectedItem?.let {
            // A view the id does not find arrives as null, which matches no branch and just clears
            // every selection.
            selectListingItem(view.findViewById(it.entryViewId))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable(ARG_SELECTED_PAGE, selectedPage);
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        // Reloaded on every resume, so the counts are fetched again each time the tab comes back
        // to the foreground.
        profileViewModel.getFollowersList()
        profileViewModel.getFollowingList()
    }

    override fun onDetach() {
        super.onDetach()
        profileNavigator = null
    }

    /**
     * Called with each account value. A null user means logged out and hides every account-only
     * entry.
     */
    private fun updateLoginStateUI(user: UserEntity?) {
        arrayOf<View>(
            tvMyAccount,
            tvMyHistory,
            tvRedeem,
            btnLogout,
            layoutSubscriptions,
            ivCoverPage
        ).setVisibleOrGone(user != null)

        // These entries also need the build flavor to differ from "sushiroll", so that flavor
        // hides them even when logged in.
        arrayOf<View>(
            follower_following_container,
            diamonds_gencash_container,
            tvTransactionHistory
        ).setVisibleOrGone(user != null && BuildConfig.FLAVOR != "sushiroll")

        btnLogin.setVisibleOrGone(user == null)
        if (BuildConfig.BUILD_TYPE == "iapTest") layoutSubscriptions.setVisibleOrGone(user != null)

        if (user != null) {
            val account = user.account
            this.profile = user.profile

            // Tablets show the account entry as a selectable page. Phones instead fill in the
            // name, avatar and balances directly.
            tvMyAccount.setVisibleOrGone(isTablet())
            tvBio.setVisibleOrInvisible(false)
            if (isTablet()) tvMyAccount.setOnClickListener(onSelectableItemClick)
            else {
                // The name falls back from profile name to account name to mobile number.
                tvUserName.text = profile?.name ?: account.name ?: account.mobile
                arivAvatar.setValues(profile?.avatar ?: profile?.name ?: account.name ?: "${account.mobile}")
                ivCoverPage.setVisibleOrGone(profile?.avatar != null)
                // With "%,d" and the default locale, digits are grouped; for example 1234567 shows
                // as "1,234,567" in an English locale.
                tvDiamondsNumber.text = String.format(Locale.getDefault(), "%,d", account.diamonds)
                tvGenCashNumber.text = String.format(Locale.getDefault(), "%,d", account.gencash)
            }

            layoutSubscriptions.setOnClickListener(onSelectableItemClick)

            tvMyHistory.setOnClickListener(onSelectableItemClick)

            tvTransactionHistory.setOnClickListener(onSelectableItemClick)

            // Checked at tap time: in the "sushiroll" flavor the avatar opens nothing.
            avatarWrapper.setOnClickListener {
                if (BuildConfig.FLAVOR == "sushiroll") return@setOnClickListener
                startActivity(PublicProfileActivity.launchIntent(requireContext(), user.profile))
            }
            btnLogout.setOnClickListener { showLogoutConfirmation() }

            Timber.i("account subscriptions ${account.subscription} ${account.subscriptions}")

            val subscriptions = account.subscriptions
            // When the list is null, the premium icon and the redirect flag keep their previous
            // values.
            subscriptions?.let {
                shouldRedirectToExistingSubscription = !it.isEmpty()

                ivPremiumIcon.setVisibleOrGone(it.isNotEmpty())
            }

            // The count argument is null when the account has no subscription list.
            tvSubscriptionStatus.text =
                String.format(getString(R.string.x_active_subscriptions), account.subscriptions?.size)

            follower_following_container.setOnClickListener(onSelectableItemClick)
            ibDiamond.setOnClickListener(onSelectableItemClick)
            ibGencash.setOnClickListener(onSelectableItemClick)
        } else {
            if (!isTablet()) {
                tvUserName.setText(R.string.profile_anonymous_display_name)
                arivAvatar.setValues(getString(R.string.profile_anonymous_display_name))
                ivPremiumIcon.setVisibleOrGone(false)
            }

            tvMyAccount.setVisibleOrGone(false)

            btnLogin.setOnClickListener { startActivity(AuthenticationActivity.launchIntent(requireContext())) }
        }
    }

    /**
     * One shared listener for every selectable entry, so all taps take the same path through
     * selectListingItem.
     */
    private val onSelectableItemClick = View.OnClickListener { view ->
        selectListingItem(view)
    }

    fun selectListingItem(clickedView: View?) {
        // Tapping the entry that is already selected does nothing, so the navigator never reopens
        // the page being shown.
        if (clickedView?.isSelected == true) return

        // Branches compare view references. A view with no branch, or null, opens nothing but
        // still goes through the selection reset below.
        when (clickedView) {
            tvSupport -> {
                profileNavigator?.openSupport()
            }
            tvRedeem -> {
                // Both optional values come from the fragment arguments. getBoolean gives false
                // when the key was never stored.
                profileNavigator?.openVoucherRedeem(
                    arguments?.getString(ARG_OPTIONAL_PARAM_1),
                    arguments?.getBoolean(ARG_OPTIONAL_PARAM_2)
                )
            }
            layoutSubscriptions -> {
                profileNavigator?.openSubscription()
            }

            tvMyHistory -> {
                profileNavigator?.openHistory()
            }

            tvMyAccount -> profileNavigator?.openUpdateProfile()

            tvTransactionHistory -> profileNavigator?.openTransactionHistory()

            ibDiamond -> profileNavigator?.openDiamond()

            ibGencash -> profileNavigator?.openGencash()

            follower_following_container -> {
                // Without a known profile the tap opens nothing but still marks the entry
                // selected.
                profile?.let {
                    profileNavigator?.openFollower(
                        it,
                        totalFollowers,
                        totalFollowing
                    )
                }
            }
        }

        // Exactly the clicked view becomes selected and all others are cleared; a null view clears
        // all of them.
        selectableViews.forEach {
            it.isSelected = clickedView == it
        }

        // Maps the view id back to a page. Views with no PageId, such as transaction history or
        // the diamond and gencash buttons, set this to null, so no page is restored afterwards.
        selectedPage = PageId.values().find { it.entryViewId == clickedView?.id }
    }

    private var totalFollowers: Int = 0

    private var totalFollowing: Int = 0

    private val accountObserver = Observer<UserEntity?> {
        updateLoginStateUI(it)
    }

    private val followerObserver = Observer<Int?> {
        // Cached for openFollower, with a null count stored as 0.
        totalFollowers = it ?: 0
        tvFollowerNumber.text = it.toString()
    }

    private val followingObserver = Observer<Int?> {
        totalFollowing = it ?: 0
        tvFollowingNumber.text = it.toString()
    }

    private fun showLogoutConfirmation() {
        AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
            .setMessage(R.string.profile_log_out_confirmation)
            .setPositiveButton(R.string.action_yes) { _, _ ->
                val userId = profileViewModel.liveUserAccount.value?.account?.userId ?: ""
                // The log out is tracked before the view model is asked to log out. The result
                // arrives through logOutResult.
                analyticsManager.trackLogOut(userId)
                profileViewModel.logOut()
            }
            .setNegativeButton(R.string.action_no) { dialogInterface, _ -> dialogInterface.dismiss() }
            .show()
    }

    companion object {
        const val ARG_SELECTED_PAGE = "ARG_SELECTED_PAGE"
        const val ARG_OPTIONAL_PARAM_1 = "ARG_OPTIONAL_PARAM_1"
        const val ARG_OPTIONAL_PARAM_2 = "ARG_OPTIONAL_PARAM_2"
        /**
         * Builds the argument bundle read in onCreate and selectListingItem. A null optionalParam2
         * leaves its key out.
         */
        fun instantiate(
            defaultPage: PageId? = null,
            optionalParam1: String? = null,
            optionalParam2: Boolean? = false
        ) =
            ProfileListingFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_SELECTED_PAGE, defaultPage)
                    putString(ARG_OPTIONAL_PARAM_1, optionalParam1)
                    optionalParam2?.let {
                        putBoolean(ARG_OPTIONAL_PARAM_2, it)
                    }
                }
            }
    }

    /**
     * Each page names the id of its entry view. This id is used both ways: to find the view to
     * select and to map a clicked view back to a page.
     */
    enum class PageId(@IdRes val entryViewId: Int) {
        MyAccount(com.lorrero.genflix.R.id.tvMyAccount),
        Support(com.lorrero.genflix.R.id.tvSupport),
        Redeem(com.lorrero.genflix.R.id.tvRedeem),
        Subscriptions(com.lorrero.genflix.R.id.layoutSubscriptions),
        History(com.lorrero.genflix.R.id.tvMyHistory),
        FollowersFollowing(com.lorrero.genflix.R.id.follower_following_container),
        DiamondsGencash(com.lorrero.genflix.R.id.diamonds_gencash_container),
    }
}
