/*
 * Prepares a live broadcast before it starts. The form's title, description and cover are filled
 * from show data the view model loads, a paged, wrapping category list lets the user pick a
 * category, and the user can then start either an RTMP live show or a live game. Taps go through
 * onClick to createLiveShow or gameLiveStream, which may first hand off to the entitlement flow
 * and otherwise call the view model. Results come back through LiveData observers registered in
 * onCreate, which navigate and log analytics events. showData, set by the liveGameData observer,
 * records whether a broadcast is already running, and picked cover images come back through
 * onActivityResult.
 */
package com.garderio.genflix.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.button.MaterialButton
import com.garderio.data.entity.CategoryLiveShowEntity
import com.garderio.data.entity.LiveShowEntity
import com.garderio.data.entity.ShowEntity
import com.garderio.genflix.R
import com.garderio.genflix.activity.MediaListActivity
import com.garderio.genflix.activity.TakePictureActivity
import com.garderio.genflix.camera.CompressImage
import com.garderio.genflix.camera.GetRealPath
import com.garderio.genflix.ui.UserEntitlementHelper
import com.garderio.genflix.ui.adapter.CategoryLiveAdapter
import com.garderio.genflix.ui.widget.AvatarUpdateDialogView
import com.garderio.genflix.viewmodel.CommentViewModel
import com.garderio.genflix.viewmodel.LiveShowViewModel
import com.garderio.shared.helper.event.EventObserver
import com.garderio.shared.ui.helper.loadRoundCornerCenterCropImage
import com.garderio.shared.ui.helper.setSafeOnClickListener
import com.garderio.shared.ui.paging.LinearPagingScrollListener
import com.garderio.shared.ui.widget.OnListingItemClickListener
import java.io.File

class LiveRtmpPreparationFragment : BaseLiveRtmpFragment(), View.OnClickListener {

    private lateinit var liveShowViewModel: LiveShowViewModel
    /**
     * Stays null until a category item is tapped, and is passed as-is to both createLiveShow and
     * createLiveGame, so either may receive null.
     */
    private var category: CategoryLiveShowEntity? = null
    private lateinit var categoryAdapter: CategoryLiveAdapter
    /**
     * Null until the first liveGameData emission; until then the broadcasting flag is read as
     * false and the show id as null.
     */
    private var showData: ShowEntity? = null
    private lateinit var commentViewModel: CommentViewModel

    /**
     * Only the tapped item's data is kept; adapterPosition is ignored.
     */
    private val onClickCategoryItem = object : OnListingItemClickListener<CategoryLiveShowEntity>{
        override fun onListingItemClick(adapterPosition: Int, data: CategoryLiveShowEntity?) {
            category = data
        }
    }

    /**
     * Routes the two cover dialog choices; their results arrive in onActivityResult under request
     * codes 8291 (camera) and 8292 (library).
     */
    private val updateCoverListener = object : AvatarUpdateDialogView.ClickListener{
        override fun openCamera() {
            navigateToCamera()
        }

        override fun openLibrary() {
            navigateToLibrary()
        }
    }

    private val loadMoreScrollListener = LinearPagingScrollListener(object : LinearPagingScrollListener.EventListener {
        override fun onLoadNextPage() {
            doLoadNextPage()
        }
    })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.live_rtmp_preparation_layout, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Pan mode moves the window instead of resizing it while the title and description fields
        // are being typed into.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        liveShowViewModel = ViewModelProviders.of(this, viewModelFactory).get(LiveShowViewModel::class.java)
        // Scoped to the activity rather than this fragment, so the entitlement read here comes
        // from the activity-wide instance.
        commentViewModel = ViewModelProviders.of(requireActivity(), viewModelFactory).get(CommentViewModel::class.java)
        // Each emission is appended, then the category whose name matches the loaded show's
        // category is re-selected, so the highlight is reapplied as later pages arrive.
        liveShowViewModel.getCategoryList().observe(this, Observer { item ->
            categoryAdapter.addCategory(item)
            showData?.showCategory?.name?.let {
                categoryAdapter.setSelectedCategoryByName(it)
            }
        })

        // Fires when stopping an existing broadcast completes. For example, a value of true sets
        // isBroadcasting to false, so the retried createLiveShow passes its check and creates the
        // show; a value of false leaves it true, and the confirmation dialog appears again.
        liveShowViewModel.isLiveShowEnd().observe(this, EventObserver{
            showData?.isBroadcasting = !it
            createLiveShow()
        })
        liveShowViewModel.getLiveShowCreated().observe(this, liveShowCreated)
        liveShowViewModel.getLiveGameCreated().observe(this, liveGameCreated)
        liveShowViewModel.getLiveGameData().observe(this, liveGameData)

        liveShowViewModel.isInProgress.observe(this, Observer{
            toggleProgressDialog(it)
        })
        liveShowViewModel.error.observe(this, EventObserver{
            showErrorAlert(it)
        })


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Requests the show data; the liveGameData observer fills the form once it arrives.
        liveShowViewModel.liveGameData()

        // A row-direction flexbox with FLEX_START lays the category items left-aligned and wraps
        // them onto new lines.
        val layoutManager = FlexboxLayoutManager(requireContext())
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.justifyContent = JustifyContent.FLEX_START
        requireView().findViewById<RecyclerView>(R.id.goLiveCategory).layoutManager = layoutManager

        categoryAdapter = CategoryLiveAdapter(onClickCategoryItem, R.layout.layout_category_prepare_live_rtmp)
        requireView().findViewById<RecyclerView>(R.id.goLiveCategory).adapter = categoryAdapter
        requireView().findViewById<RecyclerView>(R.id.goLiveCategory).addOnScrollListener(loadMoreScrollListener)

        // The first page is loaded with isRefresh set to true; later pages come from the scroll
        // listener with the default of false.
        doLoadNextPage(true)

        requireView().findViewById<MaterialButton>(R.id.live_rtmp_preparation_go_live).setSafeOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.live_rtmp_preparation_cover).setSafeOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.live_preparation_close).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.switchCamera).setSafeOnClickListener(this)
        requireView().findViewById<MaterialButton>(R.id.tvLiveStreamGame).setSafeOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        analyticsManager.trackScreenView("LiveShowPrepare")
    }

    override fun onClick(v: View?) {
        // Compares the clicked view against each looked-up view in order; the first match runs,
        // and views that are not listed do nothing.
        when(v) {
            (requireView().findViewById(R.id.live_rtmp_preparation_go_live) as View) -> { createLiveShow() }
            requireView().findViewById(R.id.live_rtmp_preparation_cover) as View -> {
                AvatarUpdateDialogView(requireContext(), updateCoverListener).show()
            }
            requireView().findViewById(R.id.live_preparation_close) as View -> { activity?.finish() }
            requireView().findViewById(R.id.switchCamera) as View -> { liveRtmpNavigator?.switchCamera() }
            requireView().findViewById(R.id.tvLiveStreamGame) as View -> { gameLiveStream()}
        }
    }

    /**
     * Unlike createLiveShow, this does not stop when a broadcast is running. It passes the
     * broadcasting flag and the show id (false and null before data loads) to createLiveGame, and
     * the result arrives through liveGameCreated.
     */
    private fun gameLiveStream() {
        //Stop here if the entitlement flow had to be launched
        if (UserEntitlementHelper.launchUserEntitlementFlow(this, commentViewModel.getUserEntitlement(), AUTHENTICATION_REQUEST_CODE)) { return }

        val chatStreamerName = requireView().findViewById<EditText>(R.id.live_rtmp_preparation_title).text.toString()
        val showDescription = requireView().findViewById<EditText>(R.id.live_rtmp_preparation_description).text.toString()
        liveShowViewModel.createLiveGame(chatStreamerName, showDescription, category, null, showData?.isBroadcasting ?: false, showData?.id)
    }

    private fun createLiveShow() {
        //Stop here if the entitlement flow had to be launched
        if (UserEntitlementHelper.launchUserEntitlementFlow(this, commentViewModel.getUserEntitlement(), AUTHENTICATION_REQUEST_CODE)) { return }

        // If a broadcast is live, the user is asked to confirm instead of a show being created.
        // Confirming calls stopLiveRtmp, whose completion comes back through isLiveShowEnd and
        // calls this method again.
        if (showData?.isBroadcasting == true) {
            showIsBroadcastMessage()
        }
        else {
            val chatStreamerName = requireView().findViewById<EditText>(R.id.live_rtmp_preparation_title).text.toString()
            val showDescription = requireView().findViewById<EditText>(R.id.live_rtmp_preparation_description).text.toString()
            liveShowViewModel.createLiveShow(chatStreamerName, showDescription, category)
        }
    }

    private fun showIsBroadcastMessage() {
        AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
                .setMessage(R.string.isBroadcast_message)
                .setPositiveButton(R.string.isBroadcast_btnPositif) { _, _ ->
                    showData?.let { liveShowViewModel.stopLiveRtmp(it.id, false) }
                }
                .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                .show()
    }

    /**
     * Requests pages of perPage (10) categories.
     */
    private fun doLoadNextPage(isRefresh: Boolean = false) {
        liveShowViewModel.loadNextPage(perPage, isRefresh = isRefresh)
    }

    private fun navigateToCamera(){
        val intent = Intent(requireContext(), TakePictureActivity::class.java)
        // 8291: camera request
        startActivityForResult(intent, 8291)
    }

    private fun navigateToLibrary() {
        val photoPickerIntent = Intent(Intent.ACTION_PICK)
        photoPickerIntent.type = "image/*"
        // 8292: library request
        startActivityForResult(photoPickerIntent, 8292)
    }

    /**
     * With RESULT_OK, handling is chosen by request code; a cancelled result is handled only for
     * the live game request (7022).
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 8292) {
                // The picker returns a content URI that is resolved to a file path; if no path
                // comes back, neither the preview nor the view model changes.
                GetRealPath.getPath(requireContext(), data?.data)?.let {
                    // The same file is shown as a preview and posted to the view model; postValue
                    // applies it later on the main thread.
                    requireView().findViewById<ImageView>(R.id.live_rtmp_preparation_cover).setImageBitmap(CompressImage().renderBitmap(File(it)))
                    liveShowViewModel.thumbnailsCover.postValue(File(it))
                }
            }
            else if (requestCode == 8291) {

                // The camera screen returns the picture's path as the "RESULT_CODE" extra, and its
                // toString is used as the file path.
                if (data?.getExtras() != null) {
                    data.extras?.get("RESULT_CODE")?.let {
                        requireView().findViewById<ImageView>(R.id.live_rtmp_preparation_cover).setImageBitmap(CompressImage().renderBitmap(File(it.toString())))
                        liveShowViewModel.thumbnailsCover.postValue(File(it.toString()))
                    }
                }
            }
            else if (requestCode == AUTHENTICATION_REQUEST_CODE) {
                // After the entitlement flow succeeds, the show data is reloaded; the user has to
                // tap again to start.
                liveShowViewModel.liveGameData()
            }
            // 7022: live game request
            else if (requestCode == 7022) {
                // A live game that finished with RESULT_OK also closes this screen.
                activity?.finish()
            }
        }
        else if (resultCode == Activity.RESULT_CANCELED && requestCode == 7022) {
            // A cancelled live game reloads the show data, so the form and the broadcasting flag
            // are refreshed.
            liveShowViewModel.liveGameData()
        }
    }

    /**
     * Lazy because resources need an attached fragment; it is first read when show data arrives.
     */
    protected val cornerRadius: Int by lazy {
        resources.getDimensionPixelSize(R.dimen.common_thumbnail_corner_radius)
    }
    /**
     * Hands the created show to the navigator to go live, then logs the show and RTMP details as
     * an analytics event.
     */
    private val liveShowCreated = Observer<LiveShowEntity> {
        liveRtmpNavigator?.goLive(liveShowData = it)

        val liveShowInfo = Bundle()
        liveShowInfo.putParcelable("liveShow", it.show)
        liveShowInfo.putParcelable("liveShowRtmp", it.rtmp)
        analyticsManager.trackEvent("Live_startLiveShow", liveShowInfo)
    }

    private val liveGameCreated = Observer<LiveShowEntity> {
        // Started with request code 7022, so the game screen's outcome is handled in
        // onActivityResult.
        startActivityForResult(MediaListActivity.launchLiveGame(requireContext(), show = it.show, isBroadcasting = (showData?.isBroadcasting ?: false)), 7022)

        val liveGameInfo = Bundle()
        liveGameInfo.putParcelable("liveGame", it.show)
        liveGameInfo.putParcelable("liveGameRtmp", it.rtmp)
        analyticsManager.trackEvent("Live_startLiveGame", liveGameInfo)
    }

    /**
     * Keeps the show for the broadcasting checks and pre-fills the form; the cover falls back to
     * the profile avatar when the thumbnail is null.
     */
    private val liveGameData = Observer<ShowEntity> {
        showData = it

        requireView().findViewById<EditText>(R.id.live_rtmp_preparation_title).setText(it.name)
        requireView().findViewById<EditText>(R.id.live_rtmp_preparation_description).setText(it.description)
        requireView().findViewById<ImageView>(R.id.live_rtmp_preparation_cover).loadRoundCornerCenterCropImage(it.thumbnail ?: it.profile.avatar, cornerRadius)
    }

    companion object {
        const val perPage = 10
        /**
         * Passed to the entitlement flow and matched again in onActivityResult.
         */
        const val AUTHENTICATION_REQUEST_CODE = 2093
        fun instantiate() = LiveRtmpPreparationFragment()
    }
}
