package com.garderio.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.garderio.data.entity.HistoryEntity
import com.garderio.data.entity.MediaEntity
import com.garderio.data.mapper.HistoryRecordMapper
import com.garderio.data.model.Result
import com.garderio.data.request.HistoryUpdateEntity
import com.garderio.data.retrofit.HistoryApi
import com.garderio.data.room.AppDatabase
import com.garderio.data.room.history.HistoryDao
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Watch histories from HistoryApi, with the continue-watching rows cached in the histories table.
 */
@Singleton
class HistoryRepository @Inject constructor(
    val historyApi: HistoryApi,
    @Named("DEP_NETWORK_DISPATCHER") private val ioDispatcher: CoroutineDispatcher,
    appDatabase: AppDatabase,
    internal val historyRecordMapper: HistoryRecordMapper
) {
    val historyDao: HistoryDao = appDatabase.historyDao()

    /**
     * The cached rows first, then the rows refreshed from the server.
     */
    @Suppress("UNCHECKED_CAST")
    fun getContinueWatching(): LiveData<Result<List<HistoryEntity>?>> =
        liveData<Result<*>> { emitContinueWatching(this@HistoryRepository) } as LiveData<Result<List<HistoryEntity>?>>

    suspend fun refreshContinueWatchingFromServer() = withContext(ioDispatcher) {
        val histories = historyApi.getContinueWatching().data
        historyDao.replaceAllHistories(histories.map { historyRecordMapper.map(it, true) })
    }

    /**
     * Runs [task] for the histories it fetches, and moves the cached rows of the same media to the
     * fetched positions.
     */
    suspend fun fetchAndStoreSelectedHistories(task: suspend () -> List<HistoryEntity>): Result<List<HistoryEntity>> =
        withContext(ioDispatcher) {
            try {
                val histories = task()
                histories.forEach { historyDao.updateHistory(it.mediaId, it.position.dash) }
                Result.Success(histories)
            } catch (e: Exception) {
                Result.Error(e)
            }
        }

    /**
     * One page of the user's history, as the media watched.
     */
    suspend fun getUserHistories(page: Int, perPage: Int): Result<Pair<List<MediaEntity>, Int>> =
        withContext(ioDispatcher) {
            try {
                Result.Success(Pair(historyApi.getHistories(page, perPage).data.mapNotNull { it.mediaInfo }, page))
            } catch (e: Exception) {
                Result.Error(e)
            }
        }

    /**
     * Heartbeats are sent in the background and outlive the screen that reports them, so the last
     * one of a closing player still arrives; a failed heartbeat is dropped.
     */
    private val heartbeatScope = CoroutineScope(SupervisorJob() + ioDispatcher)

    fun updateHistory(historyUpdate: HistoryUpdateEntity) {
        heartbeatScope.launch {
            runCatching {
                historyApi.updateHistory(historyUpdate)
                historyDao.updateHistory(historyUpdate.mediaId, historyUpdate.position.toFloat())
            }
        }
    }

    fun updateHistoryGuest(historyUpdate: HistoryUpdateEntity) {
        heartbeatScope.launch { runCatching { historyApi.updateHistoryGuest(historyUpdate) } }
    }
}
