/*
 * Requests a short share link through the user API and, when an image URL is given, downloads that
 * image into the given file on the IO dispatcher before publishing both through
 * imagePathToBeShare, whose Pair holds the file Uri first and the link second.
 */
package com.garderio.genflix.viewmodel

import android.net.Uri
import androidx.core.net.toUri
import androidx.lifecycle.MediatorLiveData
import com.garderio.data.retrofit.UserApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import javax.inject.Inject

class ShareViewModel @Inject constructor(
    private val userApi: UserApi
) : BaseViewModel() {

    val imagePathToBeShare = MediatorLiveData<Pair<Uri?,String?>>()

    /**
     * The request map is passed to the API unchanged, and fileLocation is opened for writing, so
     * any earlier content of that file is replaced.
     */
    fun shareImage(fileLocation: File,imageURL: String,jsonRequest: Map<String, Any>) {
        launch {
            val response = userApi.dynamicShare(jsonRequest)
            // No image to download: share the link only
            if(imageURL.isEmpty() && response.isSuccessful){
                imagePathToBeShare.postValue(Pair(null,response.body()?.shortLink))
                return@launch
            }

            // Network reading and file writing run off the main thread, which is why the results
            // are published with postValue rather than by setting the value.
            withContext(Dispatchers.IO){
                val url = URL(imageURL)
                val connection = url.openStream()
                val output = FileOutputStream(fileLocation)
                var downloaded = true

                try {
                    // Bytes are copied in 1024-byte chunks; read returns -1 at end of stream,
                    // which ends the loop, and a zero-byte read writes nothing and reads again.
                    val data = ByteArray(1024)
                    var count = connection.read(data, 0, (data).size)
                    while(count >= 0) {
                        output.write(data, 0, count)
                        count = connection.read(data, 0, (data).size)

                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    // The flag only decides whether the file Uri is posted below; the link can
                    // still be posted after a failed copy.
                    downloaded = false
                }

                output.close()
                connection.close()

                // The link is posted only when the share request succeeded, and the file Uri with it
                // only when the download did too; otherwise the link is shared alone.
                if (response.isSuccessful) {
                    imagePathToBeShare.postValue(Pair(if (downloaded) fileLocation.toUri() else null, response.body()?.shortLink))
                }

            }
        }
    }
}
