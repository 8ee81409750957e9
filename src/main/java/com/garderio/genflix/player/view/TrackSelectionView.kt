/*
 * Shows the tracks of one type as a single-choice check list, with a leading item above the track
 * rows. showData rebuilds the rows and decides which one is checked. A click checks only that row
 * and reports its TrackSelectionInfo to `eventListener`, or null for the leading item. Visibility
 * changes of the panel itself are reported as well.
 */
package com.garderio.genflix.player.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckedTextView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.exoplayer2.C
import com.garderio.genflix.R
import com.garderio.genflix.player.model.TrackSelectionInfo
import com.garderio.shared.ui.helper.inflate
import java.util.Locale

class TrackSelectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Stays true after the leading item is clicked in video mode, and this persists across
     * showData calls. It decides the leading label and whether a selected track's row may take the
     * check.
     */
    private var autoQuality = true
    private var trackType: Int = -1
    var eventListener: EventListener? = null
    /**
     * Rows of the current group, leading item first; setChecked walks this list.
     */
    private val checkListItemView = mutableListOf<View>()

    private val onTrackItemClick: OnClickListener = OnClickListener { view ->
        autoQuality = view?.tag == context.getString(R.string.quality_default)
        setChecked(view)
        // The leading item's tag is a String or unset, so the safe cast reports null for it.
        eventListener?.onSelectTrack(trackType, view?.tag as? TrackSelectionInfo)
    }

    init {
        this.inflate(R.layout.track_selection_view, true)

        findViewById<View>(R.id.itemDisable).setOnClickListener(onTrackItemClick)
    }

    /**
     * Checks the row equal to clickedItem and unchecks every other row in the list.
     */
    private fun setChecked(clickedItem: View) {
        checkListItemView.forEach {
            it.findViewById<CheckedTextView>(R.id.ctvTrackItem).isChecked = (it == clickedItem)
        }
    }

    fun showData(
        captionRes: Int,
        emptyMessageRes: Int,
        trackType: Int,
        tracks: List<TrackSelectionInfo>,
        eventListener: EventListener
    ) {
        this.trackType = trackType
        this.eventListener = eventListener

        this.visibility = VISIBLE

        checkListItemView.clear()
        findViewById<LinearLayout>(R.id.layoutCheckList).removeAllViews()

        // With no tracks, the caption shows the empty message, the leading item is hidden and no
        // rows are added.
        if (tracks.isEmpty()) {
            findViewById<TextView>(R.id.tvCaption).setText(emptyMessageRes)
            findViewById<View>(R.id.itemDisable).visibility = GONE
            return
        } else {
            findViewById<View>(R.id.itemDisable).visibility = VISIBLE
        }
        findViewById<TextView>(R.id.tvCaption).setText(captionRes)
        checkListItemView.add(findViewById(R.id.itemDisable))
        // The leading item is checked first, and a selected track row below may take the check
        // over.
        setChecked(findViewById(R.id.itemDisable))
        if (trackType == C.TRACK_TYPE_VIDEO) {
            findViewById<CheckedTextView>(R.id.ctvTrackItem).text = if (autoQuality)
                context.getString(
                    R.string.quality_default_with_selected,
                    tracks.firstOrNull { it.isSelected && it.quality != 0 }?.quality.toString()
                )
            else
                context.getString(R.string.quality_default)
            findViewById<View>(R.id.itemDisable).tag =
                context.getString(R.string.quality_default)
        } else {
            // Outside video mode there is no auto option, so the selected track's row is always
            // allowed to be checked.
            autoQuality = false
        }

        tracks.forEach {
            // Tracks with neither a language nor a quality get no row.
            if (it.language == "" && it.quality == 0) {
                return@forEach
            }

            val itemView = findViewById<LinearLayout>(R.id.layoutCheckList).inflate(R.layout.track_selection_item, false)
            findViewById<LinearLayout>(R.id.layoutCheckList).addView(itemView)
            itemView.findViewById<CheckedTextView>(R.id.ctvTrackItem).text =
                if (trackType == C.TRACK_TYPE_TEXT)
                    // Text tracks are labelled by language name, e.g. "en" as "English" in an
                    // English locale; other tracks by quality, e.g. 1080 as "1080p".
                    Locale.forLanguageTag(it.language).displayLanguage
                else
                    "${it.quality}p"

            itemView.setOnClickListener(onTrackItemClick)
            // The tag carries the track so the click handler can report it.
            itemView.tag = it

            checkListItemView.add(itemView)

            // In auto video mode the leading item keeps the check; otherwise the last selected
            // track in the list wins.
            if (it.isSelected && !autoQuality) {
                setChecked(itemView)
            }
        }
    }

    fun hide() {
        this.visibility = GONE
    }

    interface EventListener {
        fun onSelectTrack(trackType: Int, trackSelection: TrackSelectionInfo?)
        fun onTrackSelectionVisibilityChanged(visibility: Int)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        // Only changes to this view itself are reported, not those coming from its ancestors.
        when (changedView) {
            this -> {
                eventListener?.onTrackSelectionVisibilityChanged(visibility)
            }
        }
    }

    fun isShowingData(): Boolean {
        // Reflects only this view's own visibility flag, not whether it is actually on screen.
        return visibility == VISIBLE
    }
}
