/*
 * Shows a title that can be clipped to a set number of lines with an expand marker, and that a tap
 * on the title turns into a full-width view with the description and details shown. The state
 * starts at Uninit and moves between Collapsed and Expanded. setOriginalText and every onMeasure
 * call restoreState, which re-runs collapse or expand for the current state, because the title's
 * line layout exists only after measuring. A tap goes from onClick to onClickToggleButton, which
 * flips the state unless the listener consumes it. collapse and expand compare against the stored
 * original texts, so repeated measures settle instead of rewriting the title on every pass.
 */
package com.garderio.genflix.ui.widget

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garderio.genflix.R
import com.garderio.shared.ui.helper.inflate
import com.garderio.shared.ui.helper.setVisibleOrGone

class ShowTitleClickable(context: Context, attrs: AttributeSet?, defStyle: Int)
        : LinearLayout(context, attrs, defStyle), View.OnClickListener {

    companion object {
        private const val DEFAULT_EXPAND_TEXT = "... ▾"
        private const val DEFAULT_COLLAPSE_TEXT = " ▴"
    }

    enum class State {
        Uninit, Collapsed, Expanded
    }

    interface EventListener {
        fun onClickToggleButton(): Boolean
    }

    // events
    private var eventListener: EventListener? = null

    /**
     * Stays Uninit until a collapse happens; if the title already fits in trimLines lines, it
     * stays Uninit and a tap changes nothing.
     */
    private var state: State = State.Uninit

    // title
    private var originalTitleText: String? = null
    // description
    private var originalDescriptionText: String? = null

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    // collapse, expand logic
    private var trimLines: Int = 0
    /**
     * Width in pixels for the wrapper and the title while collapsed, taken from
     * widthWrapperDescription or else from the streamer_show_title_width dimension.
     */
    private var widthWrapper: Int = 0

    // appended to the title while collapsed
    private var expandText: String = DEFAULT_EXPAND_TEXT
    // appended to the title while expanded
    private var collapseText: String = DEFAULT_COLLAPSE_TEXT

    init {
        inflate(R.layout.layout_show_description, true)
        readAttributesSet(attrs)
        findViewById<TextView>(R.id.tvTitle).setOnClickListener(this)
    }

    // attrs
    private fun readAttributesSet(attrs: AttributeSet?) {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTitleShow)
        // Defaults to Int.MAX_VALUE, so without this attribute every title fits and collapse never
        // truncates.
        trimLines = attributes.getInt(R.styleable.ExpandableTitleShow_trimLines, Int.MAX_VALUE)
        val title = attributes.getString(R.styleable.ExpandableTitleShow_textTitle)
        val description = attributes.getString(R.styleable.ExpandableTitleShow_textDescription)
        expandText = attributes.getString(R.styleable.ExpandableTitleShow_expandText) ?: DEFAULT_EXPAND_TEXT
        collapseText = attributes.getString(R.styleable.ExpandableTitleShow_collapseText) ?: DEFAULT_COLLAPSE_TEXT
        widthWrapper = attributes.getDimensionPixelSize(R.styleable.ExpandableTitleShow_widthWrapperDescription, resources.getDimensionPixelSize(R.dimen.streamer_show_title_width))
        attributes.recycle()
        // Runs last because restoreState uses trimLines, expandText and widthWrapper.
        setOriginalText(title, description)
    }

    fun setOriginalText(title: String?, description: String? = null) {
        originalTitleText = title
        originalDescriptionText = description
        findViewById<TextView>(R.id.tvTitle).text = title
        // A null or empty description shows the no_description string, but originalDescriptionText
        // keeps the null or empty value that collapse and expand test.
        if (description.isNullOrEmpty()) findViewById<TextView>(R.id.tvDescription).setText(R.string.no_description)
        else findViewById<TextView>(R.id.tvDescription).text = description
        restoreState()
    }

    private fun restoreState() {
        when (state) {
            State.Uninit,
            State.Collapsed ->
                collapse()
            State.Expanded ->
                expand()
        }
    }

    private fun onClickToggleButton() {
        // A listener that returns true takes over the tap, and the state stays as it is.
        if (eventListener?.onClickToggleButton() == true) return
        when (state) {
            State.Expanded -> collapse()
            State.Collapsed -> expand()
            State.Uninit -> {}
        }
    }

    override fun onClick(v: View?) {
        onClickToggleButton()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The state is re-applied after each measure because only then does the title have a
        // layout to count lines in.
        restoreState() 
    }

    private fun collapse() {
        val title = findViewById<TextView>(R.id.tvTitle)
        // Before the first layout there are no line counts to cut by, so nothing changes and the
        // state is kept.
        if (title.layout == null) return
        if (originalTitleText.isNullOrEmpty()) return
        if (findViewById<TextView>(R.id.tvTitle).layout.lineCount <= trimLines) {
            if (state != State.Expanded) return
            // back to the narrow width with the full title; the next measure truncates it again
            showCollapsed(originalTitleText)
            return
        }
        val originalText = originalTitleText ?: return
        // cut the title so the expand marker fits at the end of the last visible line
        val endOffset = findViewById<TextView>(R.id.tvTitle).layout.getLineEnd(trimLines - 1) - expandText.length
        // The full title is kept only when the cut would not shorten it and there is no
        // description.
        var displayText = if (endOffset < originalText.length || !originalDescriptionText.isNullOrEmpty()) originalText.substring(0, endOffset) else originalText
        val spannedText = SpannableStringBuilder(displayText)
        spannedText.append(expandText)
        showCollapsed(spannedText)
    }

    /** The collapsed state: the title shows the text at the narrow width, without the details. */
    private fun showCollapsed(titleText: CharSequence?) {
        state = State.Collapsed
        findViewById<TextView>(R.id.tvTitle).text = titleText
        findViewById<LinearLayout>(R.id.wrapperDetail).setVisibleOrGone(false)
        findViewById<LinearLayout>(R.id.wrapper_show_desc).setBackgroundColor(Color.TRANSPARENT)
        val layoutParams = LinearLayout.LayoutParams(widthWrapper, ViewGroup.LayoutParams.WRAP_CONTENT)
        findViewById<LinearLayout>(R.id.wrapper_show_desc).layoutParams = layoutParams
        // The title gets the same narrow width as the wrapper, so its next layout wraps at that
        // width, which is what collapse counts lines against.
        findViewById<TextView>(R.id.tvTitle).layoutParams = layoutParams
    }

    private fun expand() {
        // Expanding needs an earlier collapse, so nothing happens from Uninit.
        if (state == State.Uninit) return
        // When already expanded, a re-run from onMeasure rewrites the title only if it still runs
        // past trimLines, there is no description, and the text differs from the original plus
        // collapseText; otherwise it returns without setting the text and layout params again.
        if (state == State.Expanded) {
            if (findViewById<TextView>(R.id.tvTitle).layout == null) return
            if (findViewById<TextView>(R.id.tvTitle).layout.lineCount <= trimLines) return
            if (!originalDescriptionText.isNullOrEmpty()) return
            if (findViewById<TextView>(R.id.tvTitle).text.toString() == originalTitleText + collapseText) return
        }
        val spannedText = SpannableStringBuilder(originalTitleText)
        spannedText.append(collapseText)
        findViewById<TextView>(R.id.tvTitle).text = spannedText
        state = State.Expanded
        findViewById<LinearLayout>(R.id.wrapperDetail).setVisibleOrGone(true)
        // The wrapper fills the parent and the title spans the full width, so the full title and
        // the details take the whole area.
        findViewById<LinearLayout>(R.id.wrapper_show_desc).layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        findViewById<TextView>(R.id.tvTitle).layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        findViewById<LinearLayout>(R.id.wrapper_show_desc).setBackgroundColor(ContextCompat.getColor(context, R.color.background_description_liveshow))
    }
}
