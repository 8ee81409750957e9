/*
 * A search widget that switches its inflated EditText between a compact, non-editable form on the
 * right and a full-width editable form, and passes search terms to an optional listener. Tapping
 * the field expands it. Collapsing saves the typed text and clears it, and expanding puts it back.
 * The state field guards both changes, so a repeated call does nothing and returns false. The
 * keyboard search action sends text only at MIN_SEARCH_TERM_LENGTH characters or more, while
 * assigning searchTerm always sends.
 */
package com.garderio.genflix.ui.widget

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.garderio.genflix.R
import com.garderio.shared.ui.helper.getDp2px
import com.garderio.shared.ui.helper.hideKeyboard
import com.garderio.shared.ui.helper.inflate
import com.garderio.shared.ui.helper.showKeyboard

class SearchBox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0, defStyleRes: Int = 0) : FrameLayout(context, attrs, defStyleAttr, defStyleRes),
    View.OnClickListener, TextView.OnEditorActionListener {

    enum class State {
        Init, Expanded, Collapsed
    }

    interface EventListener {
        fun onSendSearchTerm(searchTerm: String)
    }

    var eventListener: EventListener? = null
    /**
     * Init differs from both other states, so whichever of collapse or expand is called first
     * runs.
     */
    var state = State.Init
    /**
     * Empty until the first collapse; expand writes it back into the field.
     */
    private var savedSearchTerm: String = ""
    /**
     * Resolved on first use in expand and reused afterwards.
     */
    private val searchTermExpandedPadding by lazy { resources.getDimensionPixelSize(R.dimen.search_term_expanded_horizontal_padding) }

    init {
        inflate(this, R.layout.search_box_view, true)

        setPadding(0, getDp2px(5).toInt(), 0, getDp2px(5).toInt())
        findViewById<EditText>(R.id.etSearchTerm).setOnClickListener(this)
        findViewById<EditText>(R.id.etSearchTerm).setOnEditorActionListener(this)

        // The CHANGING type animates the field's size change when collapse or expand swaps its
        // layout params.
        layoutTransition = LayoutTransition()
        layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        layoutTransition.setDuration(50)
    }

    fun collapse() : Boolean {
        if (state == State.Collapsed) return false

        // Saved before the field is cleared, so text typed before collapsing comes back on the
        // next expand.
        savedSearchTerm = findViewById<EditText>(R.id.etSearchTerm).text.toString()
        findViewById<EditText>(R.id.etSearchTerm).setText("")
        // While the field cannot take focus, a tap reaches onClick instead of starting an edit,
        // and onClick expands the box.
        findViewById<EditText>(R.id.etSearchTerm).isFocusable = false
        findViewById<EditText>(R.id.etSearchTerm).isFocusableInTouchMode = false
        findViewById<EditText>(R.id.etSearchTerm).setPadding(0,0,0,0)
        findViewById<EditText>(R.id.etSearchTerm).hint = ""
        // Wrap-content width with no text, hint or padding shrinks the field to a small box at the
        // right edge.
        val params = LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        params.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        findViewById<EditText>(R.id.etSearchTerm).layoutParams = params
        findViewById<EditText>(R.id.etSearchTerm).isSelected = false
        findViewById<EditText>(R.id.etSearchTerm).clearFocus()
        findViewById<EditText>(R.id.etSearchTerm).hideKeyboard()

        state = State.Collapsed

        return true
    }

    fun expand(): Boolean {
        if (state == State.Expanded) return false

        findViewById<EditText>(R.id.etSearchTerm).setText(savedSearchTerm)
        findViewById<EditText>(R.id.etSearchTerm).isFocusable = true
        findViewById<EditText>(R.id.etSearchTerm).isFocusableInTouchMode = true
        findViewById<EditText>(R.id.etSearchTerm).setHint(R.string.search_term_hint)
        findViewById<EditText>(R.id.etSearchTerm).setPadding(searchTermExpandedPadding,0,searchTermExpandedPadding,0)
        val params = LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        params.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        findViewById<EditText>(R.id.etSearchTerm).layoutParams = params
        findViewById<EditText>(R.id.etSearchTerm).isSelected = true
        // The field must be focusable first, as set above, or this focus request has no effect.
        findViewById<EditText>(R.id.etSearchTerm).requestFocus()
        findViewById<EditText>(R.id.etSearchTerm).showKeyboard()

        state = State.Expanded

        return true
    }

    override fun onClick(v: View?) {
        if (state != State.Expanded) expand()
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        var handled = false
        // Other actions return false, leaving them to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // For example, "ab" is consumed without sending, while "abc" is sent.
            if (findViewById<EditText>(R.id.etSearchTerm).text.length >= MIN_SEARCH_TERM_LENGTH) {
                eventListener?.run {
                    onSendSearchTerm(findViewById<EditText>(R.id.etSearchTerm).text.toString())
                }
            }
            handled = true
        }
        return handled
    }

    var searchTerm: String
        get() {
            return findViewById<EditText>(R.id.etSearchTerm).text.toString()
        }
        set(value) {
            findViewById<EditText>(R.id.etSearchTerm).setText(value)
            eventListener?.run {
                onSendSearchTerm(value)
            }
        }

    companion object {
        const val MIN_SEARCH_TERM_LENGTH = 3
    }
}
