package com.garderio.data.repository

import androidx.arch.core.util.Function
import com.garderio.data.model.Result
import com.garderio.data.room.history.HistoryRecord

/**
 * The cached rows, shown while the server refresh runs.
 */
fun ContinueWatchingTransform1(repository: HistoryRepository) = Function<List<HistoryRecord>, Result<*>> { records ->
    Result.Loading(records.map { repository.historyRecordMapper.map(it) })
}

/**
 * The rows as the server refresh stored them.
 */
fun ContinueWatchingTransform2(repository: HistoryRepository) = Function<List<HistoryRecord>, Result<*>> { records ->
    Result.Success(records.map { repository.historyRecordMapper.map(it) })
}
