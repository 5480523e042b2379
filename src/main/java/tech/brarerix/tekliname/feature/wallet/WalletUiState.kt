/*
 * Holds one immutable snapshot of the wallet screen, with balance and transactions kept apart from
 * separate loading flags for the first load, the balance and further pages.
 */
package tech.brarerix.tekliname.feature.wallet

import tech.brarerix.tekliname.core.models.WalletTransactionItemDto
import tech.brarerix.tekliname.core.models.WalletTransactionTab

/**
 * Balance stays null until a value is set, and hasMore starts true, so a fresh state reports more
 * pages as available.
 */
data class WalletUiState(
    val balance: Double? = null,
    val transactions: List<WalletTransactionItemDto> = emptyList(),
    val selectedTab: WalletTransactionTab = WalletTransactionTab.ALL,
    val isLoading: Boolean = false,
    val isBalanceLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val hasMore: Boolean = true,
    val errorMessage: String? = null,
)
