/*
 * Shows the orders_refund_action string in the language held by the instance.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

private class RefundButtonLabel(private val language: AppLanguage) {
    @Composable
    fun RowScope.RefundButtonText() {
        L10nText(R.string.orders_refund_action, language = language)
    }
}
