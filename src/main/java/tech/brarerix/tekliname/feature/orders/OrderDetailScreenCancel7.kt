/*
 * Shows the shared common cancel string, not the orders-specific cancel action, as button row
 * content, passing the language fixed at construction to L10nText on each composition.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

// Label content of the plain cancel text button.
internal class OrderDetailScreenCancel7(
    private val language: AppLanguage,
) {
    @Composable
    operator fun RowScope.invoke() {
        L10nText(R.string.common_cancel, language = language)
    }
}
