/*
 * Shows a refreshable, searchable list of top streamers, from which the user can open a profile,
 * start a live show, or follow and unfollow a streamer. onCreate binds the view model and observes
 * its results, which update the adapter and a cached copy of the rows. onViewCreated builds the
 * adapter and starts the first load once the signed-in account arrives. Click listeners store the
 * tapped row and its position, and the follow and unfollow observers change that stored row and
 * redraw only it.
 */
package com.garderio.genflix.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garderio.data.entity.PublicProfileEntity
import com.garderio.data.entity.ShowEntity
import com.garderio.data.model.Result
import com.garderio.genflix.R
import com.garderio.genflix.activity.AuthenticationActivity
import com.garderio.genflix.activity.LiveShowPlayerActivity
import com.garderio.genflix.activity.PublicProfileActivity
import com.garderio.genflix.navigator.ActivityContainerNavigator
import com.garderio.genflix.ui.adapter.TopStreamerAdapter
import com.garderio.genflix.ui.widget.DialogActionButton
import com.garderio.genflix.viewmodel.PublicProfileViewModel
import com.garderio.shared.helper.event.EventObserver
import com.garderio.shared.manager.UserManager
import com.garderio.shared.ui.widget.OnListingItemClickListener

class TopStreamerListingFragment : BaseFragment() {

    companion object {
        fun instantiate() = TopStreamerListingFragment()
    }

    /**
     * The row last tapped by the item or relation listener; the follow and unfollow observers
     * change this object in place.
     */
    internal var publicProfileData: PublicProfileEntity? = null
    internal lateinit var publicProfileViewModel: PublicProfileViewModel
    private lateinit var streamerAdapter: TopStreamerAdapter
    private val contentNavigator by lazy { ActivityContainerNavigator(requireActivity()) }
    private val dimRefreshSpinnerOffset by lazy {
        resources.getDimensionPixelSize(R.dimen.home_refresh_spinner_offset)
    }
    /**
     * Adapter position of publicProfileData, or -1 before any row has been tapped.
     */
    internal var adapterPosition: Int = -1
    /**
     * Cache that search filters against locally, so typing never triggers a new request.
     */
    private val streamerList: MutableList<PublicProfileEntity> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        publicProfileViewModel = ViewModelProviders.of(this, viewModelFactory)[PublicProfileViewModel::class.java]

        // Every result, success or error, stops the spinner, and an Error still has its
        // availableData applied after its alert is shown.
        publicProfileViewModel.getTopStreamer().observe(this, Observer {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false

            // Dismissing the alert shown by handleError pops this screen off the back stack.
            if (it is Result.Error) {
                handleError(it.exception)
            }
            it.availableData?.run {
                this.first?.let {
                    // streamerList holds the latest rows received, so clearing the search text can
                    // restore them.
                    streamerList.clear()
                    streamerList.addAll(it)
                    streamerAdapter.setStreamer(it)
                }

            }
        })

        // The returned id becomes profileRelationId, which the unfollow path needs; the payload
        // lets the adapter rebind just that row.
        publicProfileViewModel.getFollowUser().observe(this, Observer {
            publicProfileData?.relation?.isFollowing = true
            publicProfileData?.profile?.mutual = true
            publicProfileData?.profile?.profileRelationId = it.id
            streamerAdapter.notifyItemChanged(adapterPosition, publicProfileData)
        })

        // profileRelationId is left as it is here; only the follow state and mutual flag are
        // reset.
        publicProfileViewModel.getUnFollowUser().observe(this, Observer {
            publicProfileData?.relation?.isFollowing = false
            publicProfileData?.profile?.mutual = false
            streamerAdapter.notifyItemChanged(adapterPosition, publicProfileData)

        })
        publicProfileViewModel.isInProgress.observe(this, Observer { toggleProgressDialog(it) })
        publicProfileViewModel.error.observe(this, EventObserver { handleError(it) })

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_top_streamer_listing, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.tvToolbarTitle).text = getString(R.string.top_streamer_title)
        requireView().findViewById<ImageView>(R.id.btToolbarBack).setOnClickListener {
            contentNavigator?.popBackStack()
        }

        // The spinner is shown before the first load and is cleared by the getTopStreamer
        // observer.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setColorSchemeResources(R.color.colorAccent)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            // The viewer id comes from the adapter, which the userAccountLiveData observer fills
            // before the first load.
            publicProfileViewModel?.loadTopStreamer(streamerAdapter.getUserProfile()?.id)
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setProgressViewEndTarget(false, dimRefreshSpinnerOffset)


        // The observers registered in onCreate receive LiveData values only once the fragment is
        // started, which happens after this assignment, so the lateinit adapter is set before they
        // use it.
        streamerAdapter = TopStreamerAdapter(onClickStreamerItem, onClickRelation, onClickShow, R.layout.layout_top_streamer_listing)

        requireView().findViewById<RecyclerView>(R.id.rcvProfileItems).run {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL,
                    false)
            adapter = this@TopStreamerListingFragment.streamerAdapter
        }



        // Each account emission updates the viewer profile and reloads the list, and a null
        // account loads with a null id.
        publicProfileViewModel.userAccountLiveData.observe(viewLifecycleOwner, Observer {
            streamerAdapter.setUserProfile(it?.profile)
            publicProfileViewModel.loadTopStreamer(it?.profile?.id)
        })

        requireView().findViewById<EditText>(R.id.etSearchTerm).addTextChangedListener(object : TextWatcher {
            // The list is filtered again after every edit, including deletions down to empty text.
            override fun afterTextChanged(s: Editable?) {
                searchStreamer(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })


    }

    private val onClickStreamerItem = object : OnListingItemClickListener<PublicProfileEntity> {
        override fun onListingItemClick(adapterPosition: Int, data: PublicProfileEntity?) {
            // data must be non-null. The row is remembered and the profile opened only when it has
            // a profile.
            data!!.profile?.let {
                publicProfileData = data
                this@TopStreamerListingFragment.adapterPosition = adapterPosition
                startActivity(PublicProfileActivity.launchIntent(requireContext(), it))
            }

        }
    }

    private val onClickRelation = object : OnListingItemClickListener<PublicProfileEntity> {
        override fun onListingItemClick(adapterPosition: Int, data: PublicProfileEntity?) {

            // Unauthorized users are sent to sign in, and no row state is stored for them.
            if (publicProfileViewModel.getUserEntitlement() is UserManager.UserEntitlementResponse.UnauthorizedUser) {
                startActivity(AuthenticationActivity.launchIntent(requireContext()))
            } else {
                publicProfileData = data
                this@TopStreamerListingFragment.adapterPosition = adapterPosition

                // relation and isFollowing must both be non-null. Following leads to a
                // confirmation dialog, and not following leads to a direct follow by profile id.
                if (data!!.relation?.isFollowing!!) {
                    DialogActionButton(requireContext(),
                            String.format(getString(R.string.unfollow_confirmation), data.profile?.name),
                            object : DialogActionButton.ActionButton {
                                override fun onYes() {
                                    // Unfollowing needs the relation id, and without it confirming
                                    // does nothing.
                                    data.profile?.profileRelationId?.run {
                                        publicProfileViewModel.unfollowUser(this)
                                    }
                                }
                            }).show()
                } else {
                    data.profile?.id?.let {
                        publicProfileViewModel.followUser(it)
                    }
                }
            }
        }
    }


    private val onClickShow = object : OnListingItemClickListener<ShowEntity> {
        override fun onListingItemClick(adapterPosition: Int, data: ShowEntity?) {
            // The show is passed on as received, even if it is null.
            startActivity(LiveShowPlayerActivity.launchIntent(requireContext(), data))
        }
    }

    override fun onResume() {
        super.onResume()
        // Recorded on every resume, so coming back from a profile or player counts again.
        analyticsManager.trackScreenView("PopularStreamers")
    }

    /**
     * Case-insensitive substring match on profile name. For example, "ali" keeps "Alice" and
     * "Natalia" but not "Bob", and rows with no name never match.
     */
    private fun searchStreamer(streamerName: String) {
        val filteredStreamer: MutableList<PublicProfileEntity> = mutableListOf()
        // Empty text restores the full cached list.
        if (streamerName.isEmpty()) {
            streamerAdapter.setStreamer(streamerList)
        } else {
            for (streamer in streamerList) {
                val name = streamer.profile?.name?.toLowerCase()
                if (name?.contains(streamerName.toLowerCase()) == true) {
                    filteredStreamer.add(streamer)
                }
            }
            streamerAdapter.setStreamer(filteredStreamer)
        }
    }


    /**
     * Shows the error and, when the alert is dismissed, leaves this screen through the navigator.
     */
    protected fun handleError(error: Throwable) {
        showErrorAlert(error) { _, _ ->
            contentNavigator?.popBackStack()
        }
    }

}
