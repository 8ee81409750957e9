/*
 * Shows a yes/no alert dialog whose title text is given at construction. Each button dismisses the
 * dialog and then reports the choice through ActionButton. Only the positive button goes through
 * setSafeOnClickListener; the negative one uses the plain listener. onNo has an empty default
 * body, so callers need only implement onYes.
 */
package com.garderio.genflix.ui.widget

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.garderio.genflix.R
import com.garderio.shared.ui.helper.setSafeOnClickListener

class DialogActionButton(context: Context, private val title: String, private val listener: ActionButton) : AlertDialog(context) {

  override fun onCreate(savedInstanceState: Bundle?) {
    // Android only accepts window feature requests before content is added, so these two calls
    // come before super.onCreate and setContentView.
    window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    window?.requestFeature(Window.FEATURE_NO_TITLE)

    super.onCreate(savedInstanceState)
    setContentView(R.layout.dialog_positif_negative)

    findViewById<TextView>(R.id.tvTitle).text = title

    findViewById<MaterialButton>(R.id.btPositif).setSafeOnClickListener {
      dismiss()
      listener.onYes()
    }

    findViewById<MaterialButton>(R.id.btNegative).setOnClickListener {
      dismiss()
      listener.onNo()
    }
  }

  interface ActionButton {
    fun onYes()
    fun onNo() {}
  }
}
