/*
 * Shows the cart count as themed text in a row, reading the shared count state so the label
 * updates when it changes.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun RowScope.PreDiningCartLabel(language: AppLanguage, cartCount: MutableIntState) {
    ThemedText(text = "\uD83D\uDED2 ${cartCount.value}", language = language)
}
