/*
 * Fetches example media for one minipack id and publishes the list through LiveData. The fragment
 * observes it after calling loadMediaExamples.
 */
package com.garderio.genflix.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.garderio.data.entity.MediaEntity
import com.garderio.data.repository.MinipackDetailsRepository
import javax.inject.Inject
import timber.log.Timber

class MinipackDetailsViewModel @Inject constructor(private val minipackDetailsRepository: MinipackDetailsRepository): BaseViewModel() {

    private val mediaExamplesLiveData = MutableLiveData<List<MediaEntity>>()

    fun getMediaExamplesLiveData(): LiveData<List<MediaEntity>> {
        return mediaExamplesLiveData
    }

    fun loadMediaExamples(minipackId: String) {
        launch {
            Timber.i("load media examples $minipackId")
            val mediaExamples = minipackDetailsRepository.getMinipackMediaExamples(minipackId)

            // Logs each item's attachments only.
            mediaExamples.forEach{Timber.i("load media examples ${it.attachments}")}

            // postValue can be called from any thread; if it is called again before delivery, only
            // the latest list reaches observers.
            mediaExamplesLiveData.postValue(mediaExamples)
        }
    }

}
