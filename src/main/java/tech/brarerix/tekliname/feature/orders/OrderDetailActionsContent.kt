/*
 * Renders the stack of action buttons on an order detail screen. Each button appears only when a
 * flag or helper on the detail allows it. Most buttons only set a MutableState owned by the
 * caller, so the parent decides which dialog or sheet opens. Only the pay button calls the view
 * model directly. The modify, pay, cancel and refund buttons are disabled while the UI state
 * reports an action in progress, so repeated taps can't start overlapping requests.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.UserOrderDetailDto
import tech.brarerix.tekliname.core.models.WeChatPayOutcome
import tech.brarerix.tekliname.core.models.showsPreDiningButton
import tech.brarerix.tekliname.core.orders.showsModifyBookingButton
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun OrderDetailActionsContent(
    detail: UserOrderDetailDto,
    vm: OrderDetailViewModel,
    language: AppLanguage,
    state: OrderDetailUiState,
    showModifyBooking: MutableState<Boolean>,
    preDiningMerchantOrderId: MutableState<Int?>,
    showPaymentPending: MutableState<Boolean>,
    showCancelConfirm: MutableState<Boolean>,
    showRefundConfirm: MutableState<Boolean>,
) {
    val showsModifyBooking = detail.showsModifyBookingButton

    if (showsModifyBooking) {
        OutlinedButton(
            onClick = { showModifyBooking.value = true },
            modifier = Modifier.fillMaxWidth(),
            enabled = !state.isActionInProgress,
        ) {
            ModifyBookingLabel(detail, language)
        }
    }
    if (detail.showsPreDiningButton()) {
        // This button has no enabled check, so it stays tappable during an in-flight action. When
        // merchantOrderId is null, a tap leaves the state unchanged.
        OutlinedButton(
            onClick = {
                detail.merchantOrderId?.let { preDiningMerchantOrderId.value = it }
            },
            modifier = Modifier.fillMaxWidth(),
        ) {
            PreDiningLabel(language)
        }
    }
    if (detail.allowsPayment) {
        Button(
            onClick = {
                vm.pay(language) { outcome ->
                    if (outcome == WeChatPayOutcome.SDK_UNAVAILABLE) {
                        // Only the SDK_UNAVAILABLE outcome raises the pending-payment flag. Any
                        // other outcome leaves it unchanged here.
                        showPaymentPending.value = true
                    }
                }
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = !state.isActionInProgress,
        ) {
            PayLabel(language, state)
        }
    }
    if (detail.allowsCancel) {
        OutlinedButton(
            onClick = { showCancelConfirm.value = true },
            modifier = Modifier.fillMaxWidth(),
            enabled = !state.isActionInProgress,
        ) {
            CancelLabel(language)
        }
    }
    if (detail.allowsRequestRefund) {
        OutlinedButton(
            onClick = { showRefundConfirm.value = true },
            modifier = Modifier.fillMaxWidth(),
            enabled = !state.isActionInProgress,
        ) {
            RefundLabel(language)
        }
    } else if (detail.refundRequestPending) {
        // The pending hint shows only when refunds can't be requested, so the refund button and
        // this hint never appear together.
        L10nText(
            resId = R.string.orders_refund_pending_hint,
            language = language,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
