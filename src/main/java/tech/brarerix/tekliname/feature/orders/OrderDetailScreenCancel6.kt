/*
 * Shows the orders cancel-action string as button row content through L10nText, using the language
 * fixed at construction, so the label does not change while the instance lives.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

// Label content of the cancel-order text button.
internal class OrderDetailScreenCancel6(
    private val language: AppLanguage,
) {
    @Composable
    operator fun RowScope.invoke() {
        L10nText(R.string.orders_cancel_action, language = language)
    }
}
