/*
 * Shows a bottom-sheet text input for posting a comment, with an emoji grid and, for the show
 * interaction type, a bullet toggle. onViewCreated wires the input's send action, touch handling
 * and post button, builds the emoji grid, and then calls prepareView to configure the sheet by
 * interactiveType. Emoji taps append to the input through emojiListener, and sendText hands the
 * text and bullet flag to listener.actionDone before dismissing. The listener hears
 * actionDismiss(false) once the view exists and actionDismiss(true) on dismiss. The showEmoji and
 * isBulletComment flags are shared state, flipped by the buttons and reset by touching the input.
 */
package com.garderio.genflix.ui.widget.comment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageButton
import androidx.emoji.widget.EmojiEditText
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garderio.genflix.R
import com.garderio.genflix.ui.adapter.MediaAdapter
import com.garderio.shared.ui.helper.setSafeOnClickListener
import com.garderio.shared.ui.helper.setVisibleOrGone
import android.content.DialogInterface

/**
 * listener and interactiveType are constructor values, not fragment arguments, so a
 * system-recreated instance has neither, which is why onCreate dismisses it; a null
 * interactiveType takes the else branch of prepareView.
 */
class CommentSheetDialog(val listener: OnEditTextEvent? = null,
                         val interactiveType: CommentView.InteractiveType? = CommentView.InteractiveType.tv,
) : BottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.layout_bottom_sheet_edittext_comment, container, false)

    /**
     * Lazy because resources need an attached fragment; the same count sizes the grid and gives
     * full-width items their span.
     */
    private val spanCount by lazy { resources.getInteger(R.integer.emoji_grid_span_count) }

    /**
     * Runs last in onViewCreated, once the click handlers and grid exist; every branch wires the
     * emoji button, but only show enables the bullet button and its handler.
     */
    private fun prepareView() {
        when (interactiveType) {
            CommentView.InteractiveType.show -> {
                requireView().findViewById<View>(R.id.background_editText)
                        .setBackgroundResource(R.drawable.ractangle_blur_edittext)
                requireView().findViewById<ImageButton>(R.id.ibBullet).setVisibleOrGone(true)
                bulletMessage()
                openEmoji()

            }
            else -> {
                requireView().findViewById<View>(R.id.background_editText)
                        .setBackgroundResource(R.drawable.ractangle_blue_edittext_active)
                requireView().findViewById<ImageButton>(R.id.ibEmojiBottomSheet).setVisibleOrGone(true)
                requireView().findViewById<ImageButton>(R.id.ibBullet).setVisibleOrGone(false)
                openEmoji()

            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Has to be called before the dialog is created, which is why it sits in onCreate.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.EditTextDialogStyle)
        // Recreated by the system (rotation, process restore), it has lost its listener: it closes.
        if (savedInstanceState != null) dismiss()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with actionDismiss(true) in onDismiss, so the listener can tell the sheet opened
        // from the sheet closed.
        listener?.actionDismiss(false)
        requireView().findViewById<EmojiEditText>(R.id.etBottomSheet).requestFocus()
        dialog?.let {
            // Resizes the window for the keyboard so the input stays above it.
            it.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            it.setCanceledOnTouchOutside(true)
            it.setCancelable(true)
        }
        requireView().findViewById<EmojiEditText>(R.id.etBottomSheet).setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEND -> {
                    sendText()
                }
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs after sendText.
            return@setOnEditorActionListener false
        }
        // Tapping the input closes the emoji panel and turns bullet mode off
        requireView().findViewById<EmojiEditText>(R.id.etBottomSheet).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                if (showEmoji) {
                    showEmoji = !showEmoji
                    emojiShowHide()
                }
                if (isBulletComment) {
                    isBulletComment = !isBulletComment
                    isActiveBullet()
                }
            }
            // Not consuming the touch keeps normal cursor placement and keyboard behaviour.
            return@setOnTouchListener false
        }
        requireView().findViewById<View>(R.id.tvPost).setOnClickListener {
            sendText()
        }
        setupEmojiAdapter()
        prepareView()
    }
  /**
   * Resolved from the fragment's context on first use, so the first use must happen while the
   * fragment is attached.
   */
  private val inputManager by lazy { context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager  }
    /**
     * Focus is cleared and the keyboard hidden with the view's window token before super runs.
     */
    override fun onDismiss(dialog: DialogInterface) {
        listener?.actionDismiss(true)
        requireView().findViewById<EmojiEditText>(R.id.etBottomSheet).clearFocus()
        inputManager.hideSoftInputFromWindow(view?.windowToken, 0)
        super.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()
        // The inflated view's parent is the sheet container the behavior is attached to; forcing
        // STATE_EXPANDED on each start opens the sheet fully instead of at its peek height.
        BottomSheetBehavior.from(requireView().parent as View).apply {
            state = (BottomSheetBehavior.STATE_EXPANDED)
        }
    }

    private fun sendText() {
        // Empty input does nothing and the sheet stays open.
        if (requireView().findViewById<EmojiEditText>(R.id.etBottomSheet).text.toString().isNotEmpty()) {
            // Each whitespace run collapses to one space, for example "hi \n\n there" becomes "hi
            // there"; a single leading or trailing space survives.
            listener?.actionDone(requireView().findViewById<EmojiEditText>(R.id.etBottomSheet).text!!.replace("\\s+".toRegex(), " "), isBulletComment)
           requireView().findViewById<EmojiEditText>(R.id.etBottomSheet).text?.clear()
            requireView().findViewById<EmojiEditText>(R.id.etBottomSheet).clearFocus()
            dismiss()
        }
    }

    private fun openEmoji() {
        requireView().findViewById<ImageButton>(R.id.ibEmojiBottomSheet).setSafeOnClickListener {
            showEmoji = !showEmoji
            emojiShowHide()

        }
    }

    /**
     * Sent as the second argument of actionDone; only the bullet button sets it, and touching the
     * input resets it.
     */
    private var isBulletComment = false
    private fun bulletMessage() {
        requireView().findViewById<ImageButton>(R.id.ibBullet).setSafeOnClickListener {
            isBulletComment = !isBulletComment
            isActiveBullet()
        }
    }

    /**
     * Syncs the bullet icon with isBulletComment; must follow every flip of the flag.
     */
    private fun isActiveBullet() {
        when (isBulletComment) {
            true -> {
                requireView().findViewById<ImageButton>(R.id.ibBullet).setImageResource(R.drawable.ic_bullet_on)
            }
            false -> {

               requireView().findViewById<ImageButton>(R.id.ibBullet).setImageResource(R.drawable.ic_bullet_off)
            }
        }
    }

    /**
     * True while the emoji grid is visible.
     */
    private var showEmoji = false
    private fun emojiShowHide() {
        requireView().findViewById<RecyclerView>(R.id.emojiList).setVisibleOrGone(showEmoji)
        when (showEmoji) {
            true -> {
               // The keyboard is toggled on every switch, so the grid and the keyboard take turns,
               // and the button icon shows which one a tap brings back.
               inputManager.toggleSoftInput(
                        InputMethodManager.SHOW_IMPLICIT, 0)
                requireView().findViewById<ImageButton>(R.id.ibEmojiBottomSheet).setImageResource(R.drawable.ic_keyboard)
            }
            false -> {
              inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
                requireView().findViewById<ImageButton>(R.id.ibEmojiBottomSheet).setImageResource(R.drawable.ic_emoji_on)
            }

        }
    }

    private lateinit var emojiAdapter: EmojiAdapter
    private fun setupEmojiAdapter() {
        // 32 is the emojiSize that each holder applies as its text size.
        emojiAdapter = EmojiAdapter(emojiData, 32, emojiListener)
        val layoutManager = GridLayoutManager(requireContext(), spanCount)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // An item whose view type equals MediaAdapter.ViewType.Loading's ordinal fills a whole
            // row; every other item takes one cell.
            override fun getSpanSize(position: Int) = when (emojiAdapter.getItemViewType(position)) {
                MediaAdapter.ViewType.Loading.ordinal -> spanCount
                else -> 1
            }
        }
        requireView().findViewById<RecyclerView>(R.id.emojiList).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.emojiList).adapter = emojiAdapter
    }

    /**
     * setText replaces the whole text and would reset the cursor, so setSelection then moves it to
     * the end: "hi" plus a two-char emoji gives length 4, cursor at 4.
     */
    private val emojiListener = object : EmojiAdapter.EmojiSelectedListener {
        override fun onClickEmoji(emojiCode: String) {
          requireView().findViewById<EmojiEditText>(R.id.etBottomSheet).setText(requireView().findViewById<EmojiEditText>(R.id.etBottomSheet).text.toString() + emojiCode)
           requireView().findViewById<EmojiEditText>(R.id.etBottomSheet).setSelection(requireView().findViewById<EmojiEditText>(R.id.etBottomSheet).text!!.length)
        }
    }


    companion object {
        /**
         * The grid shows one cell per entry, in this order.
         */
        val emojiData = listOf(
                "\ud83d\ude0d",
                "\uD83D\uDC96",
                "\ud83e\udd23",
                "\uD83D\uDCAF",
                "\ud83d\ude0e",
                "\uD83C\uDF89",
                "\uD83E\uDD73",
                "\uD83D\uDD25",
                "\ud83d\ude1c",
                "\uD83D\uDC4B",
                "\uD83E\uDD2F",
                "\uD83C\uDF7B",
                "\uD83C\uDF6D",
                "\uD83E\uDD70",
                "\uD83D\uDC4D",
                "\uD83D\uDE31",
                "\uD83D\uDC40",
                "\uD83D\uDE37"
        )
    }

    /**
     * actionDone receives the whitespace-collapsed text and bullet flag; actionDismiss gets false
     * when the view is created and true on dismiss.
     */
    interface OnEditTextEvent {
        fun actionDone(message: String, isBulletMessage:Boolean = false)
        fun actionDismiss(dismisAction: Boolean)

    }


}
