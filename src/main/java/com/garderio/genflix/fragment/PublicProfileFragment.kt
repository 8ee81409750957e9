/*
 * Shows another user's (or the viewer's own) public profile: a header with name, bio, avatar,
 * cover, follower counts and follow controls, above a paged grid of past live-show recordings.
 * onCreate creates two view models and registers observers on them, and onViewCreated wires the
 * views and starts the first profile load and the first page load. Profile replies reach
 * publicProfileObserver, which rebuilds the header and buttons. Recording pages reach
 * onLiveshowVodAvailable, which adds to totalShowVod and appends to showVodAdapter. Follow and
 * unfollow results only trigger a new profile load, so all visible changes flow back through
 * publicProfileObserver, while viewerId and relationId are shared state filled in by those
 * observers.
 */
package com.garderio.genflix.fragment

import android.graphics.Point
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.emoji.widget.EmojiTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.button.MaterialButton
import com.garderio.data.entity.MediaEntity
import com.garderio.data.entity.ProfileEntity
import com.garderio.data.entity.PublicProfileEntity
import com.garderio.data.model.Result
import com.garderio.data.model.isEmptyResult
import com.garderio.genflix.R
import com.garderio.genflix.activity.AuthenticationActivity
import com.garderio.genflix.activity.LiveRtmpActivity
import com.garderio.genflix.activity.LiveShowPlayerActivity
import com.garderio.genflix.activity.LiveshowVodPlayerActivity
import com.garderio.genflix.activity.ProfileActivity
import com.garderio.genflix.navigator.PublicProfileNavigator
import com.garderio.genflix.ui.adapter.MediaAdapter
import com.garderio.genflix.ui.widget.AvatarRoundedImageView
import com.garderio.genflix.ui.widget.DialogActionButton
import com.garderio.genflix.ui.widget.PublicProfileDialogBottom
import com.garderio.genflix.viewmodel.PlaylistViewModel
import com.garderio.genflix.viewmodel.PublicProfileViewModel
import com.garderio.shared.helper.event.EventObserver
import com.garderio.shared.manager.UserManager
import com.garderio.shared.ui.helper.getColorCompat
import com.garderio.shared.ui.helper.loadCenterCropImage
import com.garderio.shared.ui.helper.setBackgroundTint
import com.garderio.shared.ui.helper.setSafeOnClickListener
import com.garderio.shared.ui.helper.setVisibleOrGone
import com.garderio.shared.ui.helper.setVisibleOrInvisible
import com.garderio.shared.ui.widget.OnListingItemClickListener

class PublicProfileFragment : BaseFragment() {

    companion object {
        private const val ARG_PROFILE = "ARG_PROFILE"

        /**
         * Stores the profile as a Parcelable under ARG_PROFILE. The lazy profile property reads it
         * back from the same key, so any other way of creating this fragment must supply that
         * argument.
         */
        fun instantiate(profile: ProfileEntity): PublicProfileFragment {
            return PublicProfileFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_PROFILE, profile)
                }
            }
        }

        /**
         * Page size passed to every loadLiveshowVodByProfile call, for the first page and for each
         * later scroll-triggered page.
         */
        const val perPage = 20
    }

    /**
     * requireArguments throws when the fragment has no arguments bundle. A missing parcel gives
     * null instead, and every load guarded by profile?.id is then skipped.
     */
    private val profile: ProfileEntity? by lazy { requireArguments().getParcelable<ProfileEntity>(ARG_PROFILE) }
    /**
     * Read once and used both as the grid's column count and as the span of the loading row.
     */
    private val spanCount: Int by lazy { resources.getInteger(R.integer.show_grid_span_count) }
    /**
     * Used as the refresh spinner's end position so the spinner stops below the toolbar's height.
     */
    private val dimRefreshSpinnerOffset: Int by lazy {
        resources.getDimensionPixelSize(R.dimen.toolbar_height)
    }
    private val dimThumbnailCornerRadius: Int by lazy {
        resources.getDimensionPixelSize(R.dimen.common_thumbnail_corner_radius)
    }


    /**
     * Running count of recordings received across pages, shown in the section title. It must be
     * reset to 0 before each first-page request, or a refresh would add the new pages on top of
     * the old total.
     */
    private var totalShowVod = 0
    /**
     * Relation id from the latest profile reply. The unfollow call needs it, so the Unfollow
     * button is hidden while it is null or empty.
     */
    var relationId: String? = null
    /**
     * Profile id of the signed-in viewer, set when userAccountLiveData emits. It stays null until
     * then, and comparing it with the shown profile's id decides whether this is the viewer's own
     * profile.
     */
    var viewerId: String? = null

    /**
     * Runs only when the user confirms the unfollow dialog, and does nothing if relationId is
     * still null. The follower and following counts are read from the text views, so they are the
     * values on screen before the unfollow result causes a reload.
     */
    private val actionDialogUnfollow = object : DialogActionButton.ActionButton {
        override fun onYes() {
            relationId?.let {
                publicProfileViewModel.unfollowUser(it)

                val bundle = Bundle().apply {
                    putString("followedProfileId", profile?.id)
                    putString("followedProfileRelationId", profile?.profileRelationId)
                    putString("followedProfileEmail", profile?.email)
                    putString("followedProfileName", profile?.name)
                    putString("followedProfileBio", profile?.bio)
                    putString("followedProfileAvatar", profile?.avatar)
                    putString("followedProfileAccountId", profile?.accountId)
                    // Nullable values become strings via toString, so a missing value is logged as
                    // the text "null".
                    putString("followedProfileIsMutual", profile?.mutual.toString())
                    putString("followedProfileGenCash", profile?.gencash.toString())
                    putString(
                        "followedFollowerNumber",
                        requireView().findViewById<TextView>(R.id.tvFollowerNumber).text.toString()
                    )
                    putString(
                        "followedFollowingNumber",
                        requireView().findViewById<TextView>(R.id.tvFollowingNumber).text.toString()
                    )
                    putString("followerProfileId", viewerId)
                }
                analyticsManager.trackEvent("Profile_unfollowProfile", bundle)

            }
        }
    }

    private lateinit var playlistViewModel: PlaylistViewModel

    private lateinit var publicProfileViewModel: PublicProfileViewModel

    private lateinit var showVodAdapter: MediaAdapter

    var publicProfileNavigator: PublicProfileNavigator? = null

    /**
     * Opens the player with a one-item list starting at index 0, under request code 9010. The
     * adapter must pass a non-null item, because data!! throws otherwise.
     */
    private val onClickVodShowItem = object : OnListingItemClickListener<MediaEntity> {
        override fun onListingItemClick(adapterPosition: Int, data: MediaEntity?) {
            startActivityForResult(
                LiveshowVodPlayerActivity.launchVideo(requireContext(), listOf(data!!), 0),
                9010
            )
        }
    }

    /**
     * Receives each profile reply. It rebinds every listener and view that depends on the reply,
     * so each later emission replaces the state left by the one before it.
     */
    private val publicProfileObserver = Observer<PublicProfileEntity> { publicProfile ->
        relationId = publicProfile.profile?.profileRelationId

        // Stops the spinner that onViewCreated or a pull-to-refresh turned on.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false

        // Treats the user as live when a latest show exists and its status is not "finished". For
        // example, status "live" shows the live icon and the online badge, while a null latestShow
        // hides the icon and shows the offline badge.
        requireView().findViewById<ImageView>(R.id.ivLiveNow).setVisibleOrGone(publicProfile.latestShow != null && publicProfile.latestShow?.status != "finished")
        if (publicProfile.latestShow != null && publicProfile.latestShow?.status != "finished") {
            requireView().findViewById<ImageView>(R.id.ivRoundedLive).setBackgroundResource(R.drawable.ic_online_status)
        } else {
            requireView().findViewById<ImageView>(R.id.ivRoundedLive).setBackgroundResource(R.drawable.ic_offline_status)
        }


        // Replaces the header drawn from the argument profile with the profile returned by the
        // server.
        updateUserProfile(publicProfile.profile)

        requireView().findViewById<TextView>(R.id.tvFollowerNumber).text =
            "${publicProfile.relation.followers}"
        requireView().findViewById<TextView>(R.id.tvFollowingNumber).text =
            "${publicProfile.relation.followings}"

        // isFollowing is compared with false explicitly, so a null value hides Follow as well.
        // Both buttons stay hidden on the viewer's own profile.
        requireView().findViewById<MaterialButton>(R.id.btFollow).setVisibleOrGone(publicProfile.relation.isFollowing == false && publicProfile.profile?.id != viewerId)

        requireView().findViewById<MaterialButton>(R.id.btUnFollow).setVisibleOrGone(publicProfile.relation.isFollowing == true && publicProfile.profile?.id != viewerId && relationId.isNullOrEmpty() == false)

        arrayOf<View>(
            requireView().findViewById<MaterialButton>(R.id.btGoLive),
            requireView().findViewById<ImageView>(R.id.btToolbarUpdateProfile)
        ).setVisibleOrGone(publicProfile.profile?.id == viewerId)

        // Clears any earlier listener first, so the avatar stops opening the player once a later
        // reply shows the show has finished.
        requireView().findViewById<RelativeLayout>(R.id.avatarWrapper).setOnClickListener(null)
        publicProfile.latestShow?.let { showEntity ->
            if (showEntity.status != "finished") {
                requireView().findViewById<RelativeLayout>(R.id.avatarWrapper).setOnClickListener {
                    startActivity(LiveShowPlayerActivity.launchIntent(requireContext(), showEntity))
                }
            }
        }

        // Rebound on every reply so the click passes the newest publicProfile to the navigator.
        requireView().findViewById<TextView>(R.id.tvFollowerNumber).setOnClickListener {
            openFollowers(publicProfile)
        }

        requireView().findViewById<TextView>(R.id.tvFollowerText).setOnClickListener {
            openFollowers(publicProfile)
        }

        requireView().findViewById<TextView>(R.id.tvFollowingNumber).setOnClickListener {
            openFollowing(publicProfile)
        }

        requireView().findViewById<TextView>(R.id.tvFollowingText).setOnClickListener {
            openFollowing(publicProfile)
        }

        requireView().findViewById<MaterialButton>(R.id.btGoLive).setSafeOnClickListener {
            startActivity(LiveRtmpActivity.launchIntent(requireContext()))
        }

        // The loading row takes the full row width and each recording takes one cell. With
        // spanCount 3, for example, a row holds three recordings, while the loading row spans all
        // 3 columns.
        val lm = GridLayoutManager(context, spanCount).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (showVodAdapter.getItemViewType(position) == MediaAdapter.ViewType.Loading.ordinal) spanCount else 1
                }
            }
        }

        // The grid gets its adapter and layout manager only here, so recordings appear only after
        // the first profile reply arrives.
        requireView().findViewById<RecyclerView>(R.id.rcvPreviousLiveshow).adapter = showVodAdapter
        requireView().findViewById<RecyclerView>(R.id.rcvPreviousLiveshow).layoutManager = lm
    }


    /**
     * Opens the options bottom sheet for the argument profile, using the child fragment manager.
     */
    private val onOptionProfileMenuClick = View.OnClickListener {
        lateinit var publicProfileDialog: PublicProfileDialogBottom
        publicProfileDialog = PublicProfileDialogBottom(profile, childFragmentManager)
        publicProfileDialog.show(childFragmentManager, null)
    }

    /**
     * Opens ProfileActivity on the MyAccount page. Its button is only visible on the viewer's own
     * profile.
     */
    private val onUpdateProfileClick = View.OnClickListener {
        startActivity(ProfileActivity.launchIntent(requireContext(), ProfileListingFragment.PageId.MyAccount))
    }

    /**
     * An error result shows an alert but is still processed, so any data it carries is counted and
     * appended like a success.
     */
    private val onLiveshowVodAvailable = Observer<Result<Pair<List<MediaEntity>, Int>>> { result ->
        if (result is Result.Error) showErrorAlert(result.exception)

        // The empty-state block is shown when the page's available data counts as empty according
        // to isEmptyResult.
        requireView().findViewById<LinearLayout>(R.id.wrapperNoContent).setVisibleOrGone(result.availableData.isEmptyResult())

        // Adds this page's size to the total. For example, pages of 20 and then 7 give 27, and a
        // page without data adds 0.
        totalShowVod += result.availableData?.first?.size ?: 0
        // Compares the argument profile's id with viewerId to pick the own-profile or public
        // wording for the title and description.
        if (profile?.id != viewerId) {
            requireView().findViewById<TextView>(R.id.tvPublicProfilePreviousLiveshowTitle).text = getString(R.string.previous_live_show_public_profile, totalShowVod.toString())
            requireView().findViewById<TextView>(R.id.tvPublicProfilePreviousLiveshowDesc).text = getString(R.string.previous_live_show_no_content_public)
        } else {
            requireView().findViewById<TextView>(R.id.tvPublicProfilePreviousLiveshowTitle).text = getString(R.string.previous_live_show_private_profile, totalShowVod.toString())
            requireView().findViewById<TextView>(R.id.tvPublicProfilePreviousLiveshowDesc).text = getString(R.string.previous_live_show_no_content)
        }

        // The whole result goes to the adapter, including an error result.
        showVodAdapter.append(result)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both view models are scoped to this fragment and observed with the fragment as lifecycle
        // owner, so each observer is registered once per fragment instance, not once per view.
        playlistViewModel = ViewModelProviders.of(this, viewModelFactory).get(PlaylistViewModel::class.java)
        playlistViewModel.pageData.observe(this, onLiveshowVodAvailable)

        publicProfileViewModel = ViewModelProviders.of(this, viewModelFactory).get(PublicProfileViewModel::class.java)
        // When the signed-in account arrives, records viewerId and requests the profile again with
        // it. The target id falls back from id to accountId and then to "".
        publicProfileViewModel.userAccountLiveData.observe(this, Observer { userEntity ->
            userEntity?.let {
                viewerId = userEntity.profile.id
                publicProfileViewModel.userPublicProfile(profile?.id ?: profile?.accountId ?: "", userEntity.profile.id)
            }
        })
        publicProfileViewModel.getPublicProfile().observe(this, publicProfileObserver)
        // Follow and unfollow results only reload the profile, and publicProfileObserver then
        // updates the counts and buttons.
        publicProfileViewModel.getFollowUser().observe(this, Observer {
            loadContent()
        })
        publicProfileViewModel.getUnFollowUser().observe(this, Observer {
            loadContent()
        })
        publicProfileViewModel.error.observe(this, EventObserver {
            // Uses view? rather than requireView, so an error that arrives without a view only
            // shows the alert.
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
            showErrorAlert(it)
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_public_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvToolbarTitle).text = profile?.name
        requireView().findViewById<ImageView>(R.id.btToolbarBack).setOnClickListener {
            activity?.supportFragmentManager?.popBackStackImmediate()
        }
        requireView().findViewById<ImageView>(R.id.btToolbarOption).setSafeOnClickListener(
            onOptionProfileMenuClick
        )
        requireView().findViewById<ImageView>(R.id.btToolbarUpdateProfile).setSafeOnClickListener(
            onUpdateProfileClick
        )

        // Created here before the initial loads. Observers read the lateinit showVodAdapter, which
        // would throw if it had not been assigned.
        showVodAdapter = MediaAdapter(
            onClickVodShowItem,
            R.layout.playlist_listing_item,
            dimThumbnailCornerRadius,
            isVisibileStreamerInfo = false
        )

        // The spinner is shown from the start and is stopped by the first profile reply or by an
        // error.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            .setColorSchemeResources(R.color.colorAccent)
        // Pull-to-refresh reloads the profile, resets the counter and then requests the first
        // recording page with isRefresh = true.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            loadContent()
            totalShowVod = 0
            profile?.id?.let { it ->
                playlistViewModel.loadLiveshowVodByProfile(
                    it,
                    PublicProfileFragment.perPage,
                    isRefresh = true
                )
            }

        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setProgressViewEndTarget(
            false,
            dimRefreshSpinnerOffset
        )

        // Draws the header from the argument profile right away, before the server reply.
        updateUserProfile(profile)

        requireView().findViewById<MaterialButton>(R.id.btFollow).setSafeOnClickListener {
            followUser()
        }

        requireView().findViewById<MaterialButton>(R.id.btUnFollow).setSafeOnClickListener {
            showPopupUnfollowConfirmation()
        }

        // viewerId may still be null here, so loadContent may send the request without it. The
        // account observer then sends another request once the viewer is known.
        loadContent()
        totalShowVod = 0
        profile?.id?.let { it ->
            playlistViewModel.loadLiveshowVodByProfile(
                it,
                PublicProfileFragment.perPage,
                true
            )
        }

        // Every scroll updates the toolbar tint. The next page is requested when the scroll
        // reaches the bottom while moving down. For example, with a child height of 3000 and a
        // viewport of 1800, any downward scroll to scrollY 1200 or more asks for the next page.
        requireView().findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            updateToolbarBackgroundTint(Point(0, scrollY))
            if (v.getChildAt(v.childCount - 1) != null) {
                // Load the next page when scrolling down reaches the bottom
                if (scrollY >= v.getChildAt(v.childCount - 1).measuredHeight - v.measuredHeight && scrollY > oldScrollY) {
                    profile?.id?.let { it ->
                        playlistViewModel.loadLiveshowVodByProfile(
                            it,
                            PublicProfileFragment.perPage
                        )
                    }
                }
            }
        })

        // The options button is always shown, and the title stays hidden until
        // updateToolbarBackgroundTint shows it after scrolling.
        requireView().findViewById<ImageView>(R.id.btToolbarOption).setVisibleOrGone(true)
        requireView().findViewById<TextView>(R.id.tvToolbarTitle).setVisibleOrInvisible(false)
    }

    override fun onResume() {
        super.onResume()
        analyticsManager.trackScreenView("PublicProfile")
    }

    /**
     * Requests the argument profile by id, falling back to accountId and then "". viewerId is
     * passed as it currently is, and may be null.
     */
    private fun loadContent() {
        profile?.run {
            publicProfileViewModel.userPublicProfile(id ?: accountId ?: "", viewerId)
        }
    }

    private fun showPopupUnfollowConfirmation() {
        // The profile name is placed into the unfollow_confirmation format string. Confirming runs
        // actionDialogUnfollow.
        DialogActionButton(requireContext(), String.format(getString(R.string.unfollow_confirmation), profile?.name), actionDialogUnfollow).show()
    }

    private fun followUser() {
        // A signed-out user is sent to the authentication screen. No follow request is made and no
        // analytics are logged.
        if (publicProfileViewModel.getUserEntitlement() is UserManager.UserEntitlementResponse.UnauthorizedUser) {
            startActivity(
                AuthenticationActivity.launchIntent(
                    requireContext()
                )
            )
            return
        }

        // Follows by profile id, unlike unfollow, which uses relationId. The analytics below are
        // logged right after the request, so the counts in them are the values on screen before
        // the reload.
        profile?.id?.run {
            publicProfileViewModel.followUser(this)
        }

        val bundle = Bundle().apply {
            putString("followedProfileId", profile?.id)
            putString("followedProfileRelationId", profile?.profileRelationId)
            putString("followedProfileEmail", profile?.email)
            putString("followedProfileName", profile?.name)
            putString("followedProfileBio", profile?.bio)
            putString("followedProfileAvatar", profile?.avatar)
            putString("followedProfileAccountId", profile?.accountId)
            putString("followedProfileIsMutual", profile?.mutual.toString())
            putString("followedProfileGenCash", profile?.gencash.toString())
            putString(
                "followedFollowerNumber",
                requireView().findViewById<TextView>(R.id.tvFollowerNumber).text.toString()
            )
            putString(
                "followedFollowingNumber",
                requireView().findViewById<TextView>(R.id.tvFollowingNumber).text.toString()
            )
            putString("followerProfileId", viewerId)
        }
        analyticsManager.trackEvent("Profile_followProfile", bundle)
    }

    /**
     * Signed-out users go to authentication instead. The navigator is nullable and is cleared in
     * onDetach, so the call does nothing when no navigator is set.
     */
    internal fun openFollowers(publicProfile: PublicProfileEntity) {
        if (publicProfileViewModel.getUserEntitlement() is UserManager.UserEntitlementResponse.UnauthorizedUser) {
            startActivity(
                AuthenticationActivity.launchIntent(
                    requireContext()
                )
            )
            return
        }

        publicProfileNavigator?.openFollowers(publicProfile)
    }

    /**
     * Same sign-in gate as openFollowers, but forwards to the following list.
     */
    internal fun openFollowing(publicProfile: PublicProfileEntity) {
        if (publicProfileViewModel.getUserEntitlement() is UserManager.UserEntitlementResponse.UnauthorizedUser) {
            startActivity(
                AuthenticationActivity.launchIntent(
                    requireContext()
                )
            )
            return
        }

        publicProfileNavigator?.openFollowing(publicProfile)
    }

    /**
     * Called with the argument profile and with each server profile, and a null profile leaves the
     * header unchanged. The avatar view receives the avatar, or the name when there is no avatar.
     */
    internal fun updateUserProfile(profile: ProfileEntity?) {
        profile?.run {
            requireView().findViewById<TextView>(R.id.tvUserName).text = name
            requireView().findViewById<EmojiTextView>(R.id.tvBio).text = bio ?: getString(R.string.default_bio_public)
            requireView().findViewById<AvatarRoundedImageView>(R.id.arivAvatar).setValues(avatar ?: name ?: "")
            // The cover image is shown and loaded from the avatar only when an avatar exists. Both
            // branches set the same background colour and cover height.
            requireView().findViewById<ImageView>(R.id.ivCoverPage).setVisibleOrGone(this.avatar != null)

            if (this.avatar != null) {
                requireView().findViewById<LinearLayout>(R.id.llProfileContainer).setBackgroundResource(R.color.profile_background)
                requireView().findViewById<ConstraintLayout>(R.id.clCoverPage).layoutParams.height = resources.getDimensionPixelSize(R.dimen.cover_view_size)
                requireView().findViewById<ImageView>(R.id.ivCoverPage).apply {
                    loadCenterCropImage(this@run.avatar ?: this@run.name ?: "")
                }
            } else {
                requireView().findViewById<LinearLayout>(R.id.llProfileContainer).setBackgroundResource(R.color.profile_background)
                requireView().findViewById<ConstraintLayout>(R.id.clCoverPage).layoutParams.height = resources.getDimensionPixelSize(R.dimen.cover_view_size)
            }
        }
    }

    /**
     * Tints the toolbar wrapper using its height and the scroll offset, with DST_OVER mode set
     * first. The title becomes visible once scrollY passes the profile_background dimension.
     */
    fun updateToolbarBackgroundTint(scrollPosition: Point) {

        val tintColor = requireContext().getColorCompat(R.color.home_toolbar_transition_background)
        requireView().findViewById<FrameLayout>(R.id.solid_toolbar_wrapper).setBackgroundTintMode(PorterDuff.Mode.DST_OVER)

        setBackgroundTint(requireView().findViewById<FrameLayout>(R.id.solid_toolbar_wrapper), requireView().findViewById<FrameLayout>(R.id.solid_toolbar_wrapper).height, tintColor, scrollPosition)

        requireView().findViewById<TextView>(R.id.tvToolbarTitle).setVisibleOrInvisible(scrollPosition.y > resources.getDimensionPixelSize(R.dimen.profile_background))

    }

    /**
     * Drops the navigator when the fragment is detached, after which the followers and following
     * links do nothing.
     */
    override fun onDetach() {
        super.onDetach()
        publicProfileNavigator = null
    }

}
