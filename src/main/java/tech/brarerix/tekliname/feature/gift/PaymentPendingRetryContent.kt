/*
 * Shows the retry-payment text button in the pending-payment dialog and sends its click to the
 * view model's retryPayment. On success, the dialog flag is cleared, a localized success message
 * is set and onDone runs. On failure, the returned message goes into the caller-owned status
 * state, which recomposes the caller.
 */
package tech.brarerix.tekliname.feature.gift

import android.content.Context

import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage

/**
 * PaymentPendingDialog 的「重试支付」TextButton.
 */
internal class PaymentPendingRetryContent(
    private val vm: GiftSendViewModel,
    private val context: Context,
    private val onDone: () -> Unit,
    private val uiState: State<GiftSendUiState>,
    private val showPaymentPendingDialogState: MutableState<Boolean>,
    private val statusMessageState: MutableState<String>,
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke() {
        // 只有当前 state 还有 pendingGiftId 时才显示 retry.
        if (uiState.value.pendingGiftId != null) {
            // This lambda is rebuilt on each recomposition. It passes the constructor-held values
            // to the private helpers as explicit arguments.
            val onRetryClick =
                {
                    onRetryClick(vm, context, onDone, showPaymentPendingDialogState, statusMessageState)
                }
            TextButton(
                onClick = onRetryClick,
                modifier = Modifier,
                enabled = true,
                shape = ButtonDefaults.textShape,
                colors = ButtonDefaults.textButtonColors(),
                elevation = null,
                border = null,
                contentPadding = ButtonDefaults.TextButtonContentPadding,
                content = { RetryPaymentLabel(language)() },
            )
        }
    }

    /**
     * Steps run in order: the dialog is hidden and the status message is set before onDone runs,
     * so whatever onDone triggers already sees the final state.
     */
    private fun onRetrySuccess(
        context: Context,
        onDone: () -> Unit,
        showPaymentPendingDialogState: MutableState<Boolean>,
        statusMessageState: MutableState<String>,
    ) {
        showPaymentPendingDialogState.value = false
        statusMessageState.value = context.getString(R.string.gift_submit_success)
        onDone()
    }

    private fun onRetryClick(
        vm: GiftSendViewModel,
        context: Context,
        onDone: () -> Unit,
        showPaymentPendingDialogState: MutableState<Boolean>,
        statusMessageState: MutableState<String>,
    ) {
        // The first lambda is the success callback and the second receives an error string. When
        // each one runs is decided by retryPayment, not here.
        vm.retryPayment(
            {
                onRetrySuccess(context, onDone, showPaymentPendingDialogState, statusMessageState)
            },
            { statusMessageState.value = it },
        )
    }
}
