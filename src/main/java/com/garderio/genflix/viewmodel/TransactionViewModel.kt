/*
 * Loads paged loyalty transaction history for one of two purpose types through the inherited
 * paging helper, but only for a logged-in user.
 */
package com.garderio.genflix.viewmodel

import com.garderio.data.repository.LoyaltyRepository
import com.garderio.data.retrofit.PurposeType
import com.garderio.shared.manager.UserManager
import javax.inject.Inject

class TransactionViewModel @Inject constructor(
    private val loyaltyRepository: LoyaltyRepository,
    private val userManager: UserManager
) : PaymentInfoListViewModel() {

    fun loadDiamondHistory(perPage: Int, isRefresh: Boolean = false) {
        // History is only loaded for logged-in users.
        if (!userManager.isLoggedIn())
            // Returning here leaves the paging state untouched, so a refresh from a logged-out
            // user does nothing.
            return
        // The helper supplies the page number, and the two loaders differ only in the purpose type
        // sent to the repository.
        loadNextPage(isRefresh) { page: Int ->
            loyaltyRepository.getListTransaction(PurposeType.PURCHASE_DIAMOND_HISTORY, page, perPage)
        }
    }

    fun loadCashoutHistory(perPage: Int, isRefresh: Boolean = false) {
        // History is only loaded for logged-in users.
        if (!userManager.isLoggedIn())
            return
        loadNextPage(isRefresh) { page: Int ->
            loyaltyRepository.getListTransaction(PurposeType.CASHOUT_GENCASH_HISTORY, page, perPage)
        }
    }
}
