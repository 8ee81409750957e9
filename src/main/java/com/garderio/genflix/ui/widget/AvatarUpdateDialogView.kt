/*
 * Shows a full-screen bottom sheet with three text actions: take a photo, choose from the library,
 * or cancel. Each action dismisses the sheet first. Only the photo and library actions then call
 * the matching ClickListener method, so the caller starts the camera or library work after the
 * sheet has closed.
 */
package com.garderio.genflix.ui.widget

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.garderio.genflix.R

class AvatarUpdateDialogView(context: Context, val listener: ClickListener) : BottomSheetDialog(context,R.style.BottomDialogTheme){
  interface ClickListener{
    fun openCamera()
    fun openLibrary()
  }

  companion object {
    const val CAMERA_RESULT_CODE = 8291
    const val LIBRARY_RESULT_CODE = 8292
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(layoutInflater.inflate(R.layout.dialog_avatar_update, null))

    // Setting both dimensions to fill the parent makes the sheet's window cover the whole screen
    // instead of wrapping the inflated layout.
    window?.setLayout(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.MATCH_PARENT
    )

    // The !! makes a view id missing from the inflated layout throw during onCreate.
    findViewById<TextView>(R.id.dialog_take_photo)!!.setOnClickListener {
      dismiss()
      listener.openCamera()
    }

    findViewById<TextView>(R.id.dialog_choose_from_library)!!.setOnClickListener {
      dismiss()
      listener.openLibrary()
    }

    findViewById<TextView>(R.id.dialog_cancel)!!.setOnClickListener {
      dismiss()
    }
  }
}
