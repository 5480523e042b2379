/*
 * Supplies the localized label for the show-order-QR button, with the text resolved through
 * L10nText in the given app language.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun RowScope.OrderQrButtonLabel(language: AppLanguage) {
    L10nText(
        resId = R.string.orders_show_order_qr,
        language = language,
    )
}
