/*
 * Renders the merchant name and, when present, the merchant phone as labelled DetailRow entries.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.models.UserOrderDetailDto

@Composable
internal fun MerchantRows(merchantName: String, detail: UserOrderDetailDto) {
    DetailRow(stringResource(R.string.orders_merchant_name), merchantName)
    // No phone row if merchantInfo or its phone is null, or the phone is blank.
    detail.merchantInfo?.phone?.takeIf { it.isNotBlank() }?.let { DetailRow(stringResource(R.string.orders_merchant_phone), it) }
}
