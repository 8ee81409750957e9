package com.garderio.data.repository

import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.Transformations

import com.garderio.data.model.Result

suspend fun LiveDataScope<Result<*>>.emitContinueWatching(repository: HistoryRepository) {
    // Shows cached rows first; the handle lets this source be removed before the refresh.
    val handle = emitSource(Transformations.map(repository.historyDao.getContinueWatchingLiveData(), ContinueWatchingTransform1(repository)))
    try {
        // Stop the cached source before refreshing from the server
        handle.dispose()
        repository.refreshContinueWatchingFromServer()
        emitSource(
                Transformations.map(
                        repository.historyDao.getContinueWatchingLiveData(),
                        ContinueWatchingTransform2(repository)
                )
        )
    } catch (e: Exception) {
        // If the refresh throws, each local change is reported as an Error carrying e.
        val source = Transformations.map(
                repository.historyDao.getContinueWatchingLiveData(),
                ContinueWatchingErrorTransform(e)
        )
        emitSource(source)
    }
}
