package com.garderio.data.repository

import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.Transformations

import com.garderio.data.model.Result

suspend fun LiveDataScope<Result<*>>.emitContinueWatching(repository: HistoryRepository) {
    // Shows cached rows while the server refresh runs; the handle lets this source be removed after it.
    val handle = emitSource(Transformations.map(repository.historyDao.getContinueWatchingLiveData(), ContinueWatchingTransform1(repository)))
    try {
        repository.refreshContinueWatchingFromServer()
        // Stop the cached source once the server refresh is done
        handle.dispose()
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
