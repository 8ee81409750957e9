/*
 * Requests histories for the given media IDs and hands their data to
 * fetchAndStoreSelectedHistories.
 */
package com.garderio.data.repository

suspend fun HistoryRepository.getSelectedHistories(mediaIds: List<String>) =
    fetchAndStoreSelectedHistories { historyApi.getSelectedHistory(mediaIds).data }
