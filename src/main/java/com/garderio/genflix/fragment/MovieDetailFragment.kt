/*
 * Shows one movie's details from a MediaEntity passed in the fragment arguments. It builds its own
 * MovieDetailsViewModel, asks it for video access as the view is created, and logs a screen view
 * plus a bundle of the media's fields each time the fragment resumes. The base class supplies
 * argMedia, the views, the analytics manager and the navigator. Results arrive in
 * onMediaDetailsChanged, which fills the title, banner, brief, rating, description and cast views,
 * or shows an error that leaves the screen.
 */
package com.garderio.genflix.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.garderio.data.entity.MediaEntity
import com.garderio.data.model.Result
import com.garderio.genflix.MainApp
import com.garderio.genflix.R
import com.garderio.genflix.viewmodel.MovieDetailsViewModel
import com.garderio.shared.ui.getBanner
import com.garderio.shared.ui.getThumbnail
import com.garderio.shared.ui.helper.loadCenterCropImage
import com.garderio.shared.ui.helper.setVisibleOrGone
import com.garderio.shared.ui.makeMediaBriefText
import com.garderio.shared.ui.widget.ExpandableTextView

class MovieDetailFragment : MediaDetailsFragment<MovieDetailsViewModel>() {

    override fun doLoadNextPage(isRefresh: Boolean) {

    }

    override fun createViewModel(): MovieDetailsViewModel {
        // Passing this scopes the ViewModel to the fragment, so a new fragment instance gets a new
        // ViewModel.
        return ViewModelProviders.of(this, viewModelFactory).get(MovieDetailsViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_movie_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The access request is sent before the base class runs its own view setup.
        mediaDetailsViewModel.getAccessVideo(argMedia)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        analyticsManager.trackScreenView("MovieDetails")
        // Numbers and booleans are stored as strings through toString, so every value in the
        // bundle is text or a string list.
        val bundle = Bundle().apply {
            putString("type", argMedia.type?.name)
            putString("friendlyId", argMedia.friendlyId)
            putString("titleLocalized", argMedia.titleLocalized)
            putString("descriptionLongLocalized", argMedia.descriptionLongLocalized)
            putString("year", argMedia.year.toString())
            putString("thumbnailPortrait", argMedia.attachments?.thumbnailPortrait?.fileUrl)
            putString("thumbnailLandscape", argMedia.attachments?.thumbnailLandscape?.fileUrl)
            putString("bannerPortrait", argMedia.attachments?.bannerPortrait?.fileUrl)
            putString("posterLandscape", argMedia.attachments?.bannerLandscape?.fileUrl)
            putString("videoDash", argMedia.attachments?.video?.fileUrl)
            putString("vodRaw", argMedia.attachments?.vodVideo?.fileUrl)
            putStringArrayList("casts", argMedia.tags?.casts as ArrayList<String>?)
            putStringArrayList("genres", argMedia.tags?.genres as ArrayList<String>?)
            putString("rating", argMedia.rating)
            // Each list drops its own null values separately, so itemsIds and itemsTitles need not
            // line up index by index when an item lacks an id or a title.
            putStringArrayList("itemsIds", argMedia.items?.mapNotNullTo(ArrayList()) { it.id })
            putStringArrayList("itemsTitles", argMedia.items?.mapNotNullTo(ArrayList()) { it.titleLocalized })
            putString("isPremium", argMedia.premium.toString())
            putString("durationInMins", argMedia.durationInMins.toString())
            putString("nextId", argMedia.nextId)
            putString("seriesId", argMedia.seriesId)
            putString("liveVideoUrl", argMedia.liveVideoUrl)
            putString("channelNameLocalized", argMedia.channelNameLocalized)
            putString("contentRights", argMedia.contentRights?.name)
            putString("isInteractive", argMedia.interactive.toString())
        }
        analyticsManager.trackViewMovieDetails(argMedia.id, bundle)
    }

    override fun onMediaDetailsChanged(result: Result<MediaEntity>) {
        // The refresh spinner is stopped for every result, including errors and any other state.
        swipeRefreshLayout.isRefreshing = false
        when (result) {

            is Result.Success -> {
                scrollView.visibility = VISIBLE
                requireView().findViewById<ImageView>(R.id.ivThumbnail).apply {

                    // The tablet flag chooses which banner or thumbnail variant the attachment
                    // helpers return.
                    val isTablet = (requireContext().applicationContext as MainApp).isTablet

                    // The banner is preferred. The thumbnail is used when the attachments have no
                    // banner or the banner has no file URL. With no attachments at all, null is
                    // passed to the loader.
                    val fileUrl = result.data.attachments?.let { it.getBanner(isTablet)?.fileUrl }
                            ?: result.data.attachments?.let { it.getThumbnail(isTablet)?.fileUrl }

                    loadCenterCropImage(fileUrl)
                }
                requireView().findViewById<TextView>(R.id.tvTitle).text = result.data.titleLocalized
                requireView().findViewById<TextView>(R.id.tvBrief).text = result.data.makeMediaBriefText(" · ")
                // A null or blank rating, such as "  ", hides the rating view. The text is set
                // either way.
                requireView().findViewById<TextView>(R.id.tvContentRating).setVisibleOrGone(!result.data.rating.isNullOrBlank())
                requireView().findViewById<TextView>(R.id.tvContentRating).text = result.data.rating
                requireView().findViewById<ExpandableTextView>(R.id.tvDescription).setOriginalText(result.data.descriptionLongLocalized)

                val castsText = result.data.tags?.casts?.joinToString(", ")
                // An empty cast list joins to "" and a missing one gives null. Either hides both
                // the cast and its label.
                requireView().findViewById<TextView>(R.id.tvCast).setVisibleOrGone(!castsText.isNullOrEmpty())
                requireView().findViewById<TextView>(R.id.tvCastLabel).setVisibleOrGone(!castsText.isNullOrEmpty())
                requireView().findViewById<TextView>(R.id.tvCast).text = castsText

                // Related medias are loaded here only when the argument media has no genre
                argMedia.tags?.genres?.firstOrNull() ?: result.data.tags?.genres?.firstOrNull()?.let {
                    // For example, with no genres on the argument media and ["Action"] in the
                    // result, this loads related media for "Action". With ["Drama"] on the
                    // argument media, nothing is called here.
                    mediaDetailsViewModel.loadRelatedMedias(it)
                }
            }

            is Result.Error -> {
                // The callback pops the back stack when the alert is answered. With no navigator
                // it does nothing.
                showErrorAlert(result.exception) { _, _ ->
                    contentNavigator?.popBackStack()
                }
            }
            else -> {}
        }
    }

    companion object {
        /**
         * The movie is stored as a Parcelable under "ARG_MEDIA", so it is restored with the
         * fragment's arguments when the framework re-creates the fragment.
         */
        fun instantiate(movie: MediaEntity): MovieDetailFragment {
            val fragment = MovieDetailFragment()
            val args = Bundle()
            args.putParcelable("ARG_MEDIA", movie)
            fragment.arguments = args
            return fragment
        }
    }
}
