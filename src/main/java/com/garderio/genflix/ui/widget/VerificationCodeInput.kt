/*
 * Builds a row of EditText slots, one per slotCount, for typing a code, and moves focus between
 * them as text is typed or deleted. The slots are rebuilt whenever slotCount is set, and this view
 * itself listens to every slot's focus, text and key events. editingSlot, which is updated when a
 * slot gains focus, is the index that the previous-slot and next-slot lookups step from. value
 * joins all slots in order, and eventListener is told when every slot is non-empty.
 */
package com.garderio.genflix.ui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.garderio.genflix.R
import com.garderio.shared.ui.helper.inflate

class VerificationCodeInput
 
@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes), TextWatcher, View.OnFocusChangeListener, View.OnKeyListener {
    interface EventListener {
        fun onVerificationCodeComplete()
    }

    var eventListener: EventListener? = null

    // Recomputed on each access from the current children, each cast to EditText, so it relies on
    // resetChildViews adding only the inflated slot views.
    private val slotEditTexts: List<EditText>
        get() = (0 until childCount).map { getChildAt(it) as EditText }

    val value: String
        get() = slotEditTexts.fold("") { result, editText -> result + editText.text }

    private val emptyBackground: Drawable? by lazy {
        ResourcesCompat.getDrawable(resources, R.drawable.verification_code_input_empty_bg, null)
    }

    private val filledBackground: Drawable? by lazy {
        ResourcesCompat.getDrawable(resources, R.drawable.verification_code_input_filled_bg, null)
    }

    private fun findPreviousFocusSlot(): EditText? {
        // From the first slot it wraps around to the last one.
        return if (editingSlot > 0) slotEditTexts[editingSlot - 1] else {
            slotEditTexts.lastOrNull()
        }
    }

    private fun findNextFocusSlot(): EditText? {
         // From the last slot it wraps to the first only if that slot is still empty; otherwise it
         // returns null and focus stays where it is.
         return if (editingSlot < slotEditTexts.size - 1) slotEditTexts[editingSlot + 1] else {
            slotEditTexts.firstOrNull()?.takeIf { it.text.isEmpty() }
        }}

    var slotCount: Int = 0
        set(value) {
            field = value
            // Setting the count removes all slots, so any typed text is lost.
            resetChildViews()
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_HORIZONTAL
        readAttrs(attrs, defStyleAttr, defStyleRes)
        // readAttrs may already have rebuilt the slots through the slotCount setter, and this call
        // builds them again.
        resetChildViews()
    }

    private var editingSlot = 0

    private fun resetChildViews() {
        removeAllViews()
        repeat(slotCount) {
            (inflate(R.layout.verification_code_input_slot) as TextView).apply {
                setOnFocusChangeListener(this@VerificationCodeInput)
                addTextChangedListener(this@VerificationCodeInput)
                setOnKeyListener(this@VerificationCodeInput)
                // Inside apply, this is the slot, while addView resolves to the enclosing layout,
                // so the slot is appended to this row.
                addView(this)
            }
        }
    }

    private fun readAttrs(attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        attrs?.let {
            val styledAttributes =
                context.obtainStyledAttributes(it, R.styleable.VerificationCodeInput, defStyleAttr, defStyleRes)
            // Defaults to 0 slots when the attribute is missing; with no attrs at all, slotCount
            // is left untouched.
            slotCount = styledAttributes.getInteger(R.styleable.VerificationCodeInput_slotCount, 0)
            styledAttributes.recycle()
        }
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            // Becomes -1 if the focused view is not one of the slots.
            editingSlot = slotEditTexts.indexOfFirst { it == v }
        } else {
            (v as? EditText)?.let {
                val text = it.text
                // A slot left holding text is marked selected, and an emptied one is unselected.
                it.isSelected = text.isNotEmpty()
            }
        }
    }

    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        // Only the key-up of delete is handled, and only in an empty slot, where it moves focus
        // back; returning false leaves the key to normal handling.
        if (event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_DEL) {
            val currentEditText = v as? EditText ?: return false
            if (currentEditText.text.isEmpty()) {
                val previousEditText = findPreviousFocusSlot()
                previousEditText?.requestFocus()
            }
        }
        return false
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        // Blank changes, such as a cleared slot, neither change the background nor move focus.
        if (!s.isBlank()) {
            updateBackground(s)
            findNextFocusSlot()?.requestFocus()
        }
        // This is checked after every change, so the listener fires again on each edit made while
        // all slots are filled.
        if (slotEditTexts.all { it.text.isNotEmpty() }) {
            eventListener?.onVerificationCodeComplete()
        }
    }

    private fun updateBackground(changedText: Editable) {
        for (editText in slotEditTexts) {
            // Matches the slot by comparing its Editable with the changed one, and stops at the
            // first match.
            if (editText.text == changedText) {
                editText.background = if (changedText.isNotEmpty()) filledBackground else emptyBackground
                break
            }
        }
    }
}
