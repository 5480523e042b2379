/*
 * Renders the order's contact name, then phone, as labelled DetailRow entries, skipping each one
 * that is missing.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.models.UserOrderDetailDto

@Composable
internal fun ContactRows(detail: UserOrderDetailDto) {
    // Null and whitespace-only values both produce no row.
    detail.contactName?.takeIf { it.isNotBlank() }?.let { DetailRow(stringResource(R.string.orders_contact_name), it) }
    detail.contactPhone?.takeIf { it.isNotBlank() }?.let { DetailRow(stringResource(R.string.orders_contact_phone), it) }
}
