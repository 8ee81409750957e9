/*
 * Wipes user data: UserManager state synchronously, then the stored histories in the Room database
 * on the network dispatcher.
 */
package com.garderio.shared.usecase

import com.garderio.data.room.AppDatabase
import com.garderio.shared.manager.UserManager
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ClearUserDataUsecase @Inject constructor(
    private val userManager: UserManager,
    private val appDatabase: AppDatabase,
    @param:Named("DEP_NETWORK_DISPATCHER") private val ioDispatcher: CoroutineDispatcher,
) {

    // Clear user data
    fun clearUserData(
    ) {
        userManager.clearUserData()

        // The scope is not kept, so clearUserData returns before the histories are deleted.
        CoroutineScope(ioDispatcher).launch {
            appDatabase.historyDao().clearHistories()
        }
    }
}
