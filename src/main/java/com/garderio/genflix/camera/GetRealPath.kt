package com.garderio.genflix.camera

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Turns a picked Uri into a readable file path: a file Uri gives its own path, a content Uri the
 * MediaStore _data column when that file can be read, and otherwise a copy of its stream in the
 * cache directory. Null when there is no context or Uri, or the stream cannot be copied.
 */
object GetRealPath {

    fun getPath(context: Context?, uri: Uri?): String? {
        if (context == null || uri == null) return null
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        return queryDataColumn(context, uri) ?: copyToCache(context, uri)
    }

    private fun queryDataColumn(context: Context, uri: Uri): String? {
        val column = MediaStore.MediaColumns.DATA
        return try {
            context.contentResolver.query(uri, arrayOf(column), null, null, null)?.use { cursor ->
                val index = cursor.getColumnIndex(column)
                if (index >= 0 && cursor.moveToFirst()) cursor.getString(index) else null
            }?.takeIf { File(it).canRead() }
        } catch (e: IllegalArgumentException) {
            // Providers without a _data column reject the projection; the stream copy is used then.
            null
        }
    }

    private fun copyToCache(context: Context, uri: Uri): String? {
        return try {
            val input = context.contentResolver.openInputStream(uri) ?: return null
            val file = File.createTempFile("picked", null, context.cacheDir)
            input.use { source -> FileOutputStream(file).use { source.copyTo(it) } }
            file.path
        } catch (e: IOException) {
            null
        }
    }
}
