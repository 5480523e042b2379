/*
 * Shows the market button's caption, with one fixed caption for UG and another for every other
 * language.
 */
package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun RowScope.MarketButtonLabel(language: AppLanguage) {
    ThemedText(if (language == AppLanguage.UG) "بازار" else "模板市场", language = language)
}
