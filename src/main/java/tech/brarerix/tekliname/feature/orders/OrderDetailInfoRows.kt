/*
 * Lays out an order's key-value detail rows and skips any row whose value is missing. The payment
 * method and paid-at rows are also hidden when the order is inactive for service UI.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.UserOrderDetailDto
import tech.brarerix.tekliname.core.orders.rescheduleProposedDisplay
import tech.brarerix.tekliname.core.orders.rescheduleStatusLabel
import tech.brarerix.tekliname.core.orders.showsRescheduleStatusRow

@Composable
internal fun OrderDetailInfoRows(detail: UserOrderDetailDto, language: AppLanguage) {
    // Falls back to orderId when orderNumber is null, so the order number row is always present.
    DetailRow(
        key = stringResource(R.string.orders_order_no),
        value = detail.orderNumber ?: detail.orderId,
    )
    if (detail.showsRescheduleStatusRow) {
        DetailRow(
            key = stringResource(R.string.orders_reschedule_status_label),
            value = detail.rescheduleStatusLabel(language),
        )
    }
    if (detail.showsRescheduleStatusRow) {
        // The proposed row needs the reschedule status row to be shown and also a non-null
        // proposal display value.
        detail.rescheduleProposedDisplay()?.let { proposed ->
            DetailRow(
                key = stringResource(R.string.orders_reschedule_proposed_label),
                value = proposed,
            )
        }
    }
    detail.paymentMethodDisplay
        ?.takeIf { !detail.isInactiveForServiceUI && it.isNotBlank() }
        ?.let { DetailRow(stringResource(R.string.orders_payment_method), it) }
    // A blank status label is dropped just like a null one, so no row shows an empty value.
    detail.paymentStatusLabel(language)
        ?.takeIf { it.isNotBlank() }
        ?.let { DetailRow(stringResource(R.string.orders_payment_status), it) }
    detail.formatDate(detail.createdAt)?.let {
        DetailRow(stringResource(R.string.orders_created_at), it)
    }
    if (!detail.isInactiveForServiceUI) {
        detail.formatDate(detail.paidAt)?.let {
            DetailRow(stringResource(R.string.orders_paid_at), it)
        }
    }
}
