/*
 * Shows a series' detail screen: a header filled from the loaded media, a season picker popup, and
 * a list of episodes for the chosen season. onMediaDetailsChanged fills the header and builds
 * matching lists of season titles and ids from the media's items. It then starts loading the
 * selected season's episodes and wires the popup's item clicks to reload them. Episodes come back
 * through the view model's episodeList, which the observer pushes into the adapter. The current
 * season id is kept in seasonIdLiveData, so doLoadNextPage pages or refreshes that same season.
 */
package com.garderio.genflix.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListPopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garderio.data.entity.MediaEntity
import com.garderio.data.model.Result
import com.garderio.genflix.MainApp
import com.garderio.genflix.R
import com.garderio.genflix.ui.UserEntitlementHelper
import com.garderio.genflix.ui.adapter.EpisodeAdapter
import com.garderio.genflix.viewmodel.SeriesDetailsViewModel
import com.garderio.shared.helper.Utils
import com.garderio.shared.manager.UserManager
import com.garderio.shared.ui.getBanner
import com.garderio.shared.ui.getThumbnail
import com.garderio.shared.ui.makeMediaBriefText
import com.garderio.shared.ui.helper.loadCenterCropImage
import com.garderio.shared.ui.helper.setVisibleOrGone
import com.garderio.shared.ui.widget.ExpandableTextView
import com.garderio.shared.ui.widget.OnListingItemClickListener

class SeriesDetailFragment : MediaDetailsFragment<SeriesDetailsViewModel>() {

    /**
     * Stays -1 until a details result with at least one season arrives; after that it is an index
     * into both the title and id lists built in onMediaDetailsChanged.
     */
    private var selectedSeason: Int = -1
    /**
     * Re-read from the popup on every picker tap, so a stale value after an outside-tap dismissal
     * does no harm.
     */
    private var isPopupShowing: Boolean = false
    private lateinit var episodeAdapter: EpisodeAdapter

    /**
     * Created in onViewCreated; onMediaDetailsChanged sets its adapter and item listener, so the
     * popup must exist before any details result is handled.
     */
    private lateinit var seasonPopup: ListPopupWindow

    /**
     * Set with postValue, so the new id lands on the main thread later; a doLoadNextPage call made
     * in between still sees the previous season.
     */
    private var seasonIdLiveData: MutableLiveData<String> = MutableLiveData()

    /**
     * Both the closed view and the drop-down rows set their text from the item and apply
     * main_text_color, so the two look the same.
     */
    private class SeasonAdapter(context: Context, resource: Int, list: List<String>) : ArrayAdapter<String>(context, resource, list) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val currentView = super.getView(position, convertView, parent)
            val title = currentView.findViewById<TextView>(android.R.id.text1)
            title.text = getItem(position)
            Utils.setTextColor(context, title, R.color.main_text_color)
            return currentView
        }

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            val currentView = super.getDropDownView(position, convertView, parent)
            val title = currentView.findViewById<TextView>(android.R.id.text1)
            title.text = getItem(position)
            Utils.setTextColor(context, title, R.color.main_text_color)
            return currentView
        }
    }

    /**
     * Scoped to this fragment and built through the viewModelFactory, so it lives as long as the
     * fragment.
     */
    override fun createViewModel(): SeriesDetailsViewModel = ViewModelProviders.of(this, viewModelFactory).get(SeriesDetailsViewModel::class.java)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_series_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Built on the application context rather than the activity; activity!! throws if the
        // fragment is detached.
        seasonPopup = ListPopupWindow(activity!!.applicationContext)
        seasonPopup.setBackgroundDrawable(activity!!.applicationContext.getDrawable(R.drawable.episode_drop_down_list_bg))
        seasonPopup.anchorView = view.findViewById<AppCompatTextView>(R.id.spEpisodeList)
        // Modal, so a tap outside it (the picker included) or back only closes the popup.
        seasonPopup.isModal = true
        view.findViewById<AppCompatTextView>(R.id.spEpisodeList).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The flag is synced with the popup's actual state and decides whether this tap
                // opens or closes the popup.
                isPopupShowing = seasonPopup.isShowing
                if (isPopupShowing) {
                    seasonPopup.dismiss()
                } else {
                    seasonPopup.show()
                }
                // Records what this tap did: if the popup was showing it is now closed (false),
                // otherwise it is now open (true).
                isPopupShowing = !isPopupShowing

            }
        })

        // Tablets show episodes in a three-column grid, phones in a single vertical list.
        if (isTablet()) {
            val layoutManager = GridLayoutManager(context, 3, LinearLayoutManager.VERTICAL, false)
            view.findViewById<RecyclerView>(R.id.rcvEpisodes).layoutManager = layoutManager
        } else {
            val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            view.findViewById<RecyclerView>(R.id.rcvEpisodes).layoutManager = layoutManager
        }
        // onClickEpisodeItem is a property initialised when the fragment is constructed, so it is
        // already set here even though it is declared further down.
        episodeAdapter = EpisodeAdapter(onClickEpisodeItem, R.layout.series_details_episode_item, cornerRadius)
        view.findViewById<RecyclerView>(R.id.rcvEpisodes).adapter = episodeAdapter
        mediaDetailsViewModel.episodeList.observe(this, episodeListObserver)
    }

    override fun onResume() {
        super.onResume()
        analyticsManager.trackScreenView("SeriesDetails")
        // Sends the argument media's fields as strings on every resume. Numbers and flags are
        // turned into text, and missing values are stored as null.
        val data = Bundle()
        data.putString("type", argMedia.type?.name)
        data.putString("friendlyId", argMedia.friendlyId)
        data.putString("titleLocalized", argMedia.titleLocalized)
        data.putString("descriptionLongLocalized", argMedia.descriptionLongLocalized)
        data.putString("year", argMedia.year.toString())
        data.putString("thumbnailPortrait", argMedia.attachments?.thumbnailPortrait?.fileUrl)
        data.putString("thumbnailLandscape", argMedia.attachments?.thumbnailLandscape?.fileUrl)
        data.putString("bannerPortrait", argMedia.attachments?.bannerPortrait?.fileUrl)
        data.putString("posterLandscape", argMedia.attachments?.bannerLandscape?.fileUrl)
        data.putString("videoDash", argMedia.attachments?.video?.fileUrl)
        data.putString("vodRaw", argMedia.attachments?.vodVideo?.fileUrl)
        data.putStringArrayList("casts", argMedia.tags?.casts as ArrayList<String>?)
        data.putStringArrayList("genres", argMedia.tags?.genres as ArrayList<String>?)
        data.putString("rating", argMedia.rating)
        // Ids and titles each drop their own nulls, so the two lists can differ in length. For
        // example, items {id a, no title} and {id b, title S2} give ids [a, b] and titles [S2].
        data.putStringArrayList("itemsIds", argMedia.items?.mapNotNull { item -> item.id } as ArrayList<String>?)
        data.putStringArrayList("itemsTitles", argMedia.items?.mapNotNull { item -> item.titleLocalized } as ArrayList<String>?)
        data.putString("isPremium", argMedia.premium.toString())
        data.putString("durationInMins", argMedia.durationInMins.toString())
        data.putString("nextId", argMedia.nextId)
        data.putString("seriesId", argMedia.seriesId)
        data.putString("liveVideoUrl", argMedia.liveVideoUrl)
        data.putString("channelNameLocalized", argMedia.channelNameLocalized)
        data.putString("contentRights", argMedia.contentRights?.name)
        data.putString("isInteractive", argMedia.interactive.toString())
        analyticsManager.trackViewSeriesDetails(argMedia.id, data)
    }

    /**
     * A null episode throws at data!!. An unauthorized user on premium content stops here only if
     * the entitlement flow was launched; in every other case the watch-now info is requested.
     */
    private val onClickEpisodeItem = object : OnListingItemClickListener<MediaEntity> {
        override fun onListingItemClick(adapterPosition: Int, data: MediaEntity?) {
            isFirstError = false
            val userEntitlementResponse = mediaDetailsViewModel.getUserEntitlement(data!!)
            if (userEntitlementResponse is UserManager.UserEntitlementResponse.UnauthorizedUser) {
                if (data.isPremiumContentRights() && UserEntitlementHelper.launchUserEntitlementFlow(this@SeriesDetailFragment, userEntitlementResponse)) {
                    return
                }
            }
            mediaDetailsViewModel.getEpisodeWatchNowInfo(data)
        }
    }

    /**
     * Replaces the whole adapter content and requests access info for the first episode only; an
     * empty list requests nothing.
     */
    private val episodeListObserver = object : Observer<List<MediaEntity>> {
        override fun onChanged(data: List<MediaEntity>) {
            episodeAdapter.setMedias(data)
            if (data.isNotEmpty()) {
                mediaDetailsViewModel.getAccessVideo(data[0])
            }
        }

    }

    override fun doLoadNextPage(isRefresh: Boolean) {
        // Does nothing until a season id has been posted.
        seasonIdLiveData.value?.let { mediaDetailsViewModel.loadEpisodeList(it, isRefresh) }
    }

    override fun onMediaDetailsChanged(result: Result<MediaEntity>) {
        // Runs for both outcomes, so the pull-to-refresh spinner stops even on error.
        swipeRefreshLayout.isRefreshing = false
        if (result is Result.Success) {
            // Prefers the banner over the thumbnail, picking the tablet or phone variant from the
            // app flag; there is no image URL when attachments are null.
            view!!.findViewById<ImageView>(R.id.ivThumbnail).loadCenterCropImage(result.data.attachments?.let { attachments ->
                (requireContext().applicationContext as MainApp).let { app ->
                    attachments.getBanner(app.isTablet)?.fileUrl ?: attachments.getThumbnail(app.isTablet)?.fileUrl
                }
            })
            view!!.findViewById<TextView>(R.id.tvTitle).text = result.data.titleLocalized
            view!!.findViewById<TextView>(R.id.tvBrief).text = result.data.makeMediaBriefText(" \u00b7 ")
            view!!.findViewById<TextView>(R.id.tvContentRating).setVisibleOrGone(!result.data.rating.isNullOrBlank())
            view!!.findViewById<TextView>(R.id.tvContentRating).text = result.data.rating
            view!!.findViewById<ExpandableTextView>(R.id.tvDescription).setOriginalText(result.data.descriptionLongLocalized)
            // The season picker only appears when there are two or more seasons.
            view!!.findViewById<AppCompatTextView>(R.id.spEpisodeList).setVisibleOrGone(result.data.items().size > 1)
            val castText = result.data.tags?.casts?.joinToString(", ")
            view!!.findViewById<TextView>(R.id.tvCast).setVisibleOrGone(!castText.isNullOrEmpty())
            view!!.findViewById<TextView>(R.id.tvCastLabel).setVisibleOrGone(!castText.isNullOrEmpty())
            view!!.findViewById<TextView>(R.id.tvCast).text = castText

            // When at least one season exists, the block below clears these embedded episodes
            // again before loading the selected season.
            val seriesSeasonItems = result.data.seriesSeasonItems(0)
            seriesSeasonItems?.let {
                episodeAdapter.setMedias(it)

            }

            // Both lists are filled in the same loop, so index i is the same season in each; a
            // missing title becomes an empty string so positions stay aligned.
            val dataList = mutableListOf<String>()
            val seasonIdList = mutableListOf<String?>()
            result.data.items().forEach { mediaEntity ->
                dataList.add(mediaEntity.titleLocalized ?: "")
                seasonIdList.add(mediaEntity.id)
            }
            val seasonAdapter = SeasonAdapter(context!!, android.R.layout.simple_spinner_dropdown_item, dataList)
            if (dataList.isNotEmpty()) {
                // The view model's value must be a valid index: with three seasons it must be 0 to
                // 2, or the lookups below throw. The season id must also be non-null because of
                // the !!.
                selectedSeason = mediaDetailsViewModel.selectedSeason
                view!!.findViewById<AppCompatTextView>(R.id.spEpisodeList).text = dataList[selectedSeason]
                episodeAdapter.clearMedias()
                mediaDetailsViewModel.loadEpisodeList(seasonIdList[selectedSeason]!!, true)
                seasonIdLiveData.postValue(seasonIdList[selectedSeason])
                // Re-registered for each details result, so clicks use this result's season ids
                // and adapter.
                seasonPopup.setOnItemClickListener(object : AdapterView.OnItemClickListener {
                    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        // The view parameter here is the clicked row, so the fragment's own view
                        // is named explicitly to reach the picker.
                        this@SeriesDetailFragment.view!!.findViewById<AppCompatTextView>(R.id.spEpisodeList).text = seasonAdapter.getItem(position)
                        selectedSeason = position
                        // Written back to the view model so the next details result opens the same
                        // season.
                        mediaDetailsViewModel.selectedSeason = position
                        episodeAdapter.clearMedias()
                        mediaDetailsViewModel.loadEpisodeList(seasonIdList[selectedSeason]!!, true)
                        seasonIdLiveData.postValue(seasonIdList[selectedSeason])
                        seasonPopup.dismiss()
                        // After a selection made through an open popup, this brings the flag back
                        // to false.
                        isPopupShowing = !isPopupShowing
                        analyticsManager.trackSelectSeason(argMedia.id, seasonIdList[selectedSeason]!!)
                    }
                })
            }
            // Set even when there are no seasons, which leaves an empty list in the popup.
            seasonPopup.setAdapter(seasonAdapter)
            // Related media come from the loaded details' first genre when the argument media has none
            if (argMedia.tags?.genres?.firstOrNull() == null) {
                result.data.tags?.genres?.firstOrNull()?.let {
                    mediaDetailsViewModel.loadRelatedMedias(it)
                }
            }

        } else if (result is Result.Error) {
            // Shows the error, and leaves this screen when the alert's callback fires.
            showErrorAlert(result.exception) { _, _ ->
                contentNavigator?.popBackStack()
            }
        }
    }

    companion object {
        /**
         * Packs the series into the fragment's arguments under ARG_MEDIA as a parcelable.
         */
        fun instantiate(series: MediaEntity): SeriesDetailFragment {
            val fragment = SeriesDetailFragment()
            val bundle = Bundle()
            bundle.putParcelable("ARG_MEDIA", series)
            fragment.arguments = bundle
            return fragment
        }
    }
}
