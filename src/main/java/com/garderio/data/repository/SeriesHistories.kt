/*
 * Wraps one series history's data in a single-item list for fetchAndStoreSelectedHistories.
 */
package com.garderio.data.repository

suspend fun HistoryRepository.getSeriesHistories(seriesId: String) =
    fetchAndStoreSelectedHistories { listOf(historyApi.getSeriesHistory(seriesId).data) }
