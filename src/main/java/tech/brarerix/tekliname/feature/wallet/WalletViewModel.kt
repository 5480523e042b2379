/*
 * Holds the wallet screen's state (balance, a paged transaction list filtered by the selected tab,
 * and loading and error flags) and exposes it through one StateFlow. loadInitial resets to page 1
 * and fetches the balance and first page on the IO dispatcher, loadMore appends the next page, and
 * recharge runs a payment and reloads on success. All network work runs in viewModelScope. A
 * generation counter lets loadMore drop a page that arrives after a reset.
 */
package tech.brarerix.tekliname.feature.wallet

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.core.models.WalletTransactionItemDto
import tech.brarerix.tekliname.core.models.WalletTransactionTab
import tech.brarerix.tekliname.core.models.WeChatPayOutcome
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.core.payment.PaymentFlowService

class WalletViewModel(
    private val api: TekliNameApi,
    private val paymentService: PaymentFlowService,
) : ViewModel() {

    companion object {
        /**
         * Wires a fresh API client and payment service for each view model it creates; create
         * ignores modelClass, so the unchecked cast holds only when WalletViewModel is requested.
         */
        fun factory(context: Context): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return WalletViewModel(
                    api = TekliNameApi(ApiClient(TokenStore(context.applicationContext))),
                    paymentService = PaymentFlowService.create(context),
                ) as T
            }
        }
    }

    private val _state = MutableStateFlow(WalletUiState())

    val state: StateFlow<WalletUiState> = _state.asStateFlow()
    /**
     * The last page merged into transactions; loadMore advances it only after a successful fetch
     * that is still current.
     */
    private var page = 1
    /**
     * Bumped by every loadInitial; loadMore captures it before fetching, so a page that was in
     * flight during a tab switch is discarded instead of appended.
     */
    private var loadGeneration = 0

    fun selectTab(tab: WalletTransactionTab) {
        _state.update { it.copy(selectedTab = tab) }
        // Switching tabs restarts paging, because pages from one filter must not be appended to
        // another's list.
        loadInitial()
    }

    fun loadInitial() {
        page = 1
        loadGeneration++
        viewModelScope.launch {
            // Clears the old rows and sets hasMore before fetching, so stale rows from the
            // previous tab never show during the load.
            _state.update { it.copy(isLoading = true, isBalanceLoading = true, errorMessage = null, transactions = emptyList(), hasMore = true) }
            var balance: Double? = null
            try {
                // A balance failure is recorded but does not stop the transaction fetch; the
                // balance then stays null.
                balance = withContext(Dispatchers.IO) { api.fetchWalletBalance() }.balance
            } catch (e: Exception) {
                _state.update { it.copy(errorMessage = e.message) }
            }
            var nextItems = emptyList<WalletTransactionItemDto>()
            var hasMore = true
            try {
                val transactions = withContext(Dispatchers.IO) {
                    api.fetchWalletTransactions(page = page, type = state.value.selectedTab.apiType)
                }
                nextItems = transactions.items
                hasMore = transactions.hasMore
            } catch (e: Exception) {
                // Only report the failure when nothing usable was loaded.
                if (balance == null || nextItems.isEmpty()) {
                    _state.update { it.copy(errorMessage = e.message) }
                }
            }
            // One final update clears both loading flags whether the fetches succeeded or failed;
            // after a failed list fetch, hasMore stays true.
            _state.update { it.copy(balance = balance, transactions = nextItems, isLoading = false, isBalanceLoading = false, hasMore = hasMore) }
        }
    }

    fun loadMore() {
        // Prevents overlapping requests: no paging while the first page loads or another page is
        // in flight.
        if (!state.value.hasMore || state.value.isLoadingMore || state.value.isLoading) return
        val generation = loadGeneration
        viewModelScope.launch {
            _state.update { it.copy(isLoadingMore = true) }
            try {
                val nextPage = page + 1
                val transactions = withContext(Dispatchers.IO) {
                    api.fetchWalletTransactions(page = nextPage, type = state.value.selectedTab.apiType)
                }
                // For a stale page, only the spinner is cleared; page and the list stay untouched.
                if (generation != loadGeneration) {
                    _state.update { it.copy(isLoadingMore = false) }
                    return@launch
                }
                page = nextPage
                _state.update { current ->
                    current.copy(
                        transactions = current.transactions + transactions.items,
                        isLoadingMore = false,
                        hasMore = transactions.hasMore,
                    )
                }
            } catch (e: Exception) {
                // page is not advanced on failure, so a retry requests the same nextPage.
                _state.update { it.copy(isLoadingMore = false, errorMessage = e.message) }
            }
        }
    }

    fun recharge(amount: Double, onDone: (WeChatPayOutcome) -> Unit) {
        viewModelScope.launch {
            try {
                val outcome = withContext(Dispatchers.IO) { paymentService.rechargeWallet(amount) }
                if (outcome == WeChatPayOutcome.SUCCESS) {
                    // Reloads the balance and the list from page 1; onDone runs right after this
                    // reload is launched, not after it finishes.
                    loadInitial()
                }
                onDone(outcome)
            } catch (e: Exception) {
                _state.update { it.copy(errorMessage = e.message) }
                // onDone is called exactly once per recharge call; a thrown exception is reported
                // as FAILED, and its message is stored in errorMessage.
                onDone(WeChatPayOutcome.FAILED)
            }
        }
    }
}
