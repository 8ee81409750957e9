/*
 * Shared builders for two dialogs, a blocking progress overlay and an error alert with a close
 * button, each shown at once and returned so the caller can dismiss it or keep a reference.
 */
package com.garderio.genflix.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.garderio.genflix.R

object DialogHelper {
    fun showTransparentProgressDialog(context: Context): Dialog {
        return Dialog(context, R.style.AppDialogTheme_TransparentDialog).apply {
            setContentView(R.layout.dialog_transparent_progress)
            // Back presses and outside touches cannot close it, so the caller must dismiss the
            // returned dialog itself.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            show()
        }
    }

    /**
     * A null message falls back to the generic unknown error text, and without onClose the close
     * button just dismisses. The dismiss listener is set only when onDismiss is given.
     */
    fun showErrorDialog(context: Context, message: String?, onClose: ((dialog: DialogInterface, which: Int) -> Unit)? = null, onDismiss: ((dialog: DialogInterface) -> Unit)? = null, title: String? = null): Dialog {
        return AlertDialog.Builder(context, R.style.AlertDialogTheme)
            .setTitle(title)
            .setMessage(message ?: context.getString(R.string.error_unknown))
            .setPositiveButton(R.string.action_close, onClose ?: { dialog, _ -> dialog.dismiss() })
            .setOnDismissListener(if (onDismiss != null) DialogInterface.OnDismissListener {
                onDismiss(it)
            } else null)
            .show()
    }
}
