/*
 * Asks the user to confirm ending a live stream, in a dialog fragment that blurs the screen behind
 * it. Because isCancelable is false, neither back press nor an outside touch closes it. The
 * positive area dismisses the dialog and then calls endLive. The negative area only calls
 * cancelEndLive and leaves the dialog open, so any closing is up to that callback. With a null
 * listener, the negative area does nothing and the positive area only dismisses.
 */
package com.garderio.genflix.ui.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout
import com.garderio.genflix.R
import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment

class DialogLiveEndConfirmationView(private val listener: OnConfirmationCallback? = null) : SupportBlurDialogFragment() {

  /**
   * A radius of 7 sets the background blur, and isActionBarBlurred extends that blur over the
   * action bar.
   */
  override fun getBlurRadius(): Int {
    return 7
  }

  override fun isActionBarBlurred(): Boolean {
    return true
  }

  interface OnConfirmationCallback {
    fun endLive()
    fun cancelEndLive()
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // The window is made transparent and untitled here, before the layout is inflated, so only the
    // inflated layout's own shapes show.
    dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
    return inflater.inflate(R.layout.live_rtmp_end_confirmation, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    isCancelable = false
    // Recreated by the system (rotation, process restore), it has lost its listener: it closes.
    if (savedInstanceState != null) dismiss()

    requireView().findViewById<RelativeLayout>(R.id.dialogEndPositive)!!.setOnClickListener {
      dismiss()
      listener?.endLive()
    }

    requireView().findViewById<RelativeLayout>(R.id.dialogEndNegative)!!.setOnClickListener {
      listener?.cancelEndLive()
    }
  }
}
