/*
 * Decodes, downsizes and rotates the image at filePath off the main thread through
 * CompressImage.renderBitmap, ignoring any execute() arguments. The pre- and post-execute hooks
 * only call the superclass.
 */
package com.garderio.genflix.camera

import android.graphics.Bitmap
import android.os.AsyncTask

import java.io.File

class LoadLocalImageAsyncTask(private val filePath: String): AsyncTask<String, Void, Bitmap>() {
    override fun onPreExecute() {
        super.onPreExecute()
    }

    override fun doInBackground(vararg params: String?): Bitmap? {
        return CompressImage().renderBitmap(File(filePath))
    }

    override fun onPostExecute(result: Bitmap?) {
        super.onPostExecute(result)
    }
}
