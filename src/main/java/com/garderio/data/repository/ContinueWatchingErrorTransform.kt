/*
 * Maps any history record list, ignoring its contents, to an error result holding the exception.
 */
package com.garderio.data.repository

import androidx.arch.core.util.Function

import com.garderio.data.model.Result
import com.garderio.data.room.history.HistoryRecord

fun ContinueWatchingErrorTransform(ex: Exception) = Function<List<HistoryRecord>, Result<*>> {
    Result.Error<Nothing>(ex)
}
