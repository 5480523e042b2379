/*
 * Fills a lazy list item with the balance card from the wallet state; its buttons just set the
 * caller's dialog flags to true.
 */
package tech.brarerix.tekliname.feature.wallet

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

@Composable
internal fun LazyItemScope.BalanceCardContent(
    state: State<WalletUiState>,
    showRechargeDialog: MutableState<Boolean>,
    showPaymentDialog: MutableState<Boolean>
) {
            BalanceCard(
                balance = state.value.balance,
                loading = state.value.isLoading && state.value.balance == null,
                onRecharge = { showRechargeDialog.value = true },
                onPayment = { showPaymentDialog.value = true },
            )
}
