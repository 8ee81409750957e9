/*
 * Non-cancelable blur dialog shown when a live show ends, with the host's avatar and name and up
 * to two suggested shows. The ended show comes from the arguments under ARG_COMMENT. onCreate asks
 * ShowViewModel for suggestions in that show's category, then observes progress and the suggestion
 * list with the fragment as lifecycle owner. Each suggestion emission fills the two
 * AspectRatioShowView slots and makes them open LiveShowPlayerActivity. The show override adds the
 * dialog with a state-loss-tolerant commit.
 */
package com.garderio.genflix.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.garderio.data.entity.ShowEntity
import com.garderio.genflix.R
import com.garderio.genflix.activity.LiveShowPlayerActivity
import com.garderio.genflix.ui.widget.AspectRatioShowView
import com.garderio.genflix.ui.widget.AvatarRoundedImageView
import com.garderio.genflix.viewmodel.ShowViewModel
import com.garderio.shared.ui.helper.setVisibleOrGone

class LiveShowEndFragment : BaseBlurDialogFragment() {

    private lateinit var showViewModel: ShowViewModel

    private val cornerRadius by lazy {
        resources.getDimensionPixelSize(R.dimen.common_thumbnail_corner_radius)
    }

    /**
     * Needs at least two shows; with 0 or 1 the suggestion section is left as the layout defines
     * it. The list is shuffled once per emission, so which shows appear varies. For example, [A,
     * B, C] shuffled to [C, A, B] puts C in slot 1 and B in slot 2. The click handlers reuse the
     * same shuffled list, so each slot opens the show it displays.
     */
    private val suggestionsObserver = Observer<List<ShowEntity>> {
        if (it.size > 1) {
            val list = it.shuffled()

            requireView().findViewById<TextView>(R.id.you_may_like).setVisibleOrGone(true)
            requireView().findViewById<LinearLayout>(R.id.wrappersuggestion).setVisibleOrGone(true)

            requireView().findViewById<AspectRatioShowView>(R.id.suggestion_show1).setupData(list.first(), cornerRadius)
            requireView().findViewById<AspectRatioShowView>(R.id.suggestion_show2).setupData(list.last(), cornerRadius)

            requireView().findViewById<AspectRatioShowView>(R.id.suggestion_show1).setOnClickListener { _ ->
                startActivity(LiveShowPlayerActivity.launchIntent(requireContext(), list.first()))
            }

            requireView().findViewById<AspectRatioShowView>(R.id.suggestion_show2).setOnClickListener { _ ->
                startActivity(LiveShowPlayerActivity.launchIntent(requireContext(), list.last()))
            }
        }
    }

    /**
     * requireArguments throws if the fragment was created without arguments, so it must be built
     * through instantiate. A missing parcel still yields null, which the show?. calls below
     * tolerate.
     */
    private val show by lazy {
        requireArguments().getParcelable<ShowEntity>(ARG_COMMENT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        showViewModel = ViewModelProviders.of(this, viewModelFactory).get(ShowViewModel::class.java)

        // A null category id is passed straight through when the show or its category is missing.
        showViewModel.getSuggestionShow(show?.showCategory?.id)

        showViewModel.isInProgress.observe(this, Observer { toggleProgressDialog(it) })

        showViewModel.suggestionsShow.observe(this, suggestionsObserver)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            requestFeature(Window.FEATURE_NO_TITLE)
        }
        return inflater.inflate(R.layout.live_show_end_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = false

        requireView().findViewById<RelativeLayout>(R.id.dialogLiveEndClose).setOnClickListener {
            dismiss()
            requireActivity().finish()
        }
        // Passes the profile name instead when there is no avatar.
        requireView().findViewById<AvatarRoundedImageView>(R.id.ivAvatar).setValues(show?.profile?.avatar ?: show?.profile?.name)
        requireView().findViewById<TextView>(R.id.tvLiveEnd).text = show?.profile?.name

    }

    override fun onResume() {
        super.onResume()
        analyticsManager.trackScreenView("LiveShowPlayerEnded")
    }

    // Commits allowing state loss so showing after the state is saved only logs instead of crashing
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft = manager.beginTransaction()
            // Added without a container view, so the fragment appears only as its dialog.
            ft.add(this, tag)
            ft.commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
            Log.d("LiveShowEndFragment", "Exception", e)
        }
    }

    companion object {
        const val ARG_COMMENT = "ARG_COMMENT"
        fun instantiate(show: ShowEntity) = LiveShowEndFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_COMMENT, show)
            }
        }
    }
}
