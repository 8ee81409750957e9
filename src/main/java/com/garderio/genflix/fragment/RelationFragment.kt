/*
 * Shows a paged list of one profile's followers or following, with pull-to-refresh and load-more
 * on scroll, and lets the user open, follow or unfollow a listed profile. The fragment arguments
 * carry the profile and which list to show. doLoadNextPage picks the matching view-model loader,
 * and pages come back through pageData into the adapter. Each item click stores the tapped item
 * and its position in fields, which the follow and unfollow observers later use to update that one
 * row. onResume reports analytics names chosen by the parent's private-profile flag and the list
 * kind.
 */
package com.garderio.genflix.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garderio.data.entity.ProfileEntity
import com.garderio.data.model.Result
import com.garderio.genflix.R
import com.garderio.genflix.activity.PublicProfileActivity
import com.garderio.genflix.ui.adapter.RelationAdapter
import com.garderio.genflix.ui.model.PageFriendlyId
import com.garderio.genflix.ui.widget.DialogActionButton
import com.garderio.genflix.viewmodel.PublicProfileViewModel
import com.garderio.shared.helper.event.EventObserver
import com.garderio.shared.ui.paging.LinearPagingScrollListener
import com.garderio.shared.ui.widget.OnListingItemClickListener
import kotlinx.android.synthetic.main.fragment_relation.view.*

class RelationFragment : BaseFragment() {

  companion object {
    /**
     * Used both as the adapter's page size and as the size of each page request.
     */
    private const val perPage = 20
    private const val ARG_PROFILE = "ARG_PROFILE"
    private const val ARG_PAGE_ID = "ARG_PAGE_ID"

    /**
     * The list kind defaults to followers. A null entity leads to profile?.id passing null to the
     * loaders.
     */
    fun instantiate(entity: ProfileEntity?, id: PageFriendlyId = PageFriendlyId.followers): RelationFragment {
      val fragment = RelationFragment()
      val bundle = Bundle()
      bundle.putParcelable(ARG_PROFILE, entity)
      bundle.putSerializable(ARG_PAGE_ID, id)
      fragment.arguments = bundle
      return fragment
    }
  }
  // Stays -1 until an item is clicked. The follow and unfollow observers notify this position, so
  // it must be set before their results arrive.
  private var adapterPosition: Int = -1
  // Holds the last clicked item, shared by the click listeners, the unfollow dialog and the
  // follow/unfollow observers. It is changed in place so the adapter row shows the new state.
  private var profileData: ProfileEntity? = null
  // The toolbar height plus an extra offset, so the refresh spinner stops below the toolbar.
  private val dimRefreshSpinnerOffset by lazy {
    (resources.getDimensionPixelSize(R.dimen.toolbar_height)
        + resources.getDimensionPixelSize(R.dimen.home_refresh_spinner_offset))
  }
  private val profile by lazy {
    requireArguments().getParcelable<ProfileEntity>(ARG_PROFILE)
  }
  private lateinit var publicProfileViewModel: PublicProfileViewModel
  private lateinit var relationAdapter: RelationAdapter
  private val pageFriendlyId: PageFriendlyId by lazy {
    // The non-null cast throws if ARG_PAGE_ID is absent, that is, if the fragment was not built
    // through instantiate.
    arguments?.getSerializable(ARG_PAGE_ID) as PageFriendlyId
  }
  private val actionDialogUnfollow = object : DialogActionButton.ActionButton {
    override fun onYes() {
      // Unfollowing uses the relation id, not the profile id. Nothing is sent when the item has no
      // relation id.
      profileData?.profileRelationId?.let {
        publicProfileViewModel.unfollowUser(it)
      }
    }
  }

  private val onClickProfileItem = object : OnListingItemClickListener<ProfileEntity> {
    override fun onListingItemClick(
        adapterPosition: Int,
        data: ProfileEntity?
    ) {
      profileData = data
      this@RelationFragment.adapterPosition = adapterPosition
      startActivity(PublicProfileActivity.launchIntent(requireContext(), data!!))
    }
  }

  private val onClickFollowItem = object : OnListingItemClickListener<ProfileEntity> {
    override fun onListingItemClick(adapterPosition: Int, data: ProfileEntity?) {
      profileData = data
      this@RelationFragment.adapterPosition = adapterPosition
      data!!.id?.let {
        publicProfileViewModel.followUser(it)
      }
    }
  }

  private val onClickUnFollowItem = object : OnListingItemClickListener<ProfileEntity> {
    override fun onListingItemClick(adapterPosition: Int, data: ProfileEntity?) {
      profileData = data
      this@RelationFragment.adapterPosition = adapterPosition
      val dialog = DialogActionButton(
          requireContext(),
          String.format(
              getString(R.string.unfollow_confirmation), data!!.name),
          actionDialogUnfollow
      )
      dialog.show()
    }
  }

  // Calls doLoadNextPage with no refresh flag, so new pages are appended to the list.
  private val loadMoreScrollListener =
    LinearPagingScrollListener(object : LinearPagingScrollListener.EventListener {
      override fun onLoadNextPage() {
        doLoadNextPage()
      }
    })

  private val onPageDataAvailable =
    Observer<Result<Pair<List<ProfileEntity>, Int>>> { result ->
      view!!.swipeRefreshLayout.isRefreshing = false
      // The adapter receives the Result whether it is a success or an error.
      if (result is Result.Error) {
        showErrorAlert(result.exception)
      }
      relationAdapter.append(result)
    }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // These observers are tied to the fragment lifecycle and registered before any view exists.
    // The relationAdapter they use is created later, in onViewCreated.
    publicProfileViewModel = ViewModelProviders.of(this, viewModelFactory)[PublicProfileViewModel::class.java]
    publicProfileViewModel.getFollowUser().observe(this, Observer {
      profileData?.mutual = true
      // Keeps the relation id from the follow response, which actionDialogUnfollow needs to
      // unfollow this same row later.
      profileData?.profileRelationId = it.id
      // Passes the item as a change payload. The unfollow observer below sends none.
      relationAdapter.notifyItemChanged(adapterPosition, profileData)
    })
    publicProfileViewModel.getUnFollowUser().observe(this, Observer {
      profileData?.mutual = false
      relationAdapter.notifyItemChanged(adapterPosition)
    })

    publicProfileViewModel.isInProgress.observe(this, Observer {
      toggleProgressDialog(it)
    })

    publicProfileViewModel.error.observe(this, EventObserver {
      showErrorAlert(it)
    })

    publicProfileViewModel.pageData.observe(this, onPageDataAvailable)
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_relation, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Shows the spinner before the first load. onPageDataAvailable hides it.
    this.view!!.swipeRefreshLayout.isRefreshing = true
    with(this.view!!.swipeRefreshLayout) {
      setColorSchemeResources(R.color.colorAccent)
      setOnRefreshListener {
        // Pull-to-refresh reloads from the start with isRefresh set to true.
        doLoadNextPage(true)
      }
      setProgressViewEndTarget(false, dimRefreshSpinnerOffset)
    }

    relationAdapter = RelationAdapter(
        onClickProfileItem,
        onClickFollowItem,
        onClickUnFollowItem,
        perPage
    )

    // Uses viewLifecycleOwner, so the adapter gets the current user's profile only while this view
    // exists.
    publicProfileViewModel.userAccountLiveData.observe(viewLifecycleOwner, Observer {
      relationAdapter.setUserProfile(it?.profile)
    })

    with(this.view!!.rcvRelation) {
      layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
      adapter = relationAdapter
      addOnScrollListener(loadMoreScrollListener)
    }

    // The first load is a refresh, so it starts from the first page.
    doLoadNextPage(true)
  }

  override fun onResume() {
    super.onResume()
    val args = Bundle()
    // The last clicked item, or null if none has been clicked yet.
    args.putParcelable("profileData", profileData)
    // This fragment sits two levels below the RelationProfileFragment that owns the profile state
    if ((parentFragment?.parentFragment as RelationProfileFragment).isPrivateProfile) {
      // For example, a private profile on the followers list logs the screen "MyFollowers" and the
      // event "Profile_seeFollowers". Both branches log the same event names, and only the screen
      // names differ. Any other list kind logs nothing.
      when (pageFriendlyId) {
        PageFriendlyId.followers -> {
          analyticsManager.trackScreenView(
              "MyFollowers"
          )
          analyticsManager.trackEvent(
              "Profile_seeFollowers",
              args
          )
        }
        PageFriendlyId.following -> {
          analyticsManager.trackScreenView(
              "MyFollowing"
          )
          analyticsManager.trackEvent(
              "Profile_seeFollowing",
              args
          )
        }
        else -> {}
      }
    } else {
      when (pageFriendlyId) {
        PageFriendlyId.followers -> {
          analyticsManager.trackScreenView(
              "OtherUserFollowers"
          )
          analyticsManager.trackEvent(
              "Profile_seeFollowers",
              args
          )
        }
        PageFriendlyId.following -> {
          analyticsManager.trackScreenView(
              "OtherUserFollowing"
          )
          analyticsManager.trackEvent(
              "Profile_seeFollowing",
              args
          )
        }
        else -> {}
      }
    }
  }

  // isRefresh is true for the first load and for pull-to-refresh, and false for scroll paging. Any
  // other list kind loads nothing.
  private fun doLoadNextPage(isRefresh: Boolean = false) {
    when (pageFriendlyId) {
      PageFriendlyId.followers -> {
        publicProfileViewModel.loadNextFollowersPage(profile?.id, perPage, isRefresh)
      }
      PageFriendlyId.following -> {
        publicProfileViewModel.loadNextFollowingPage(profile?.id, perPage, isRefresh)
      }
      else -> {}
    }
  }
}
