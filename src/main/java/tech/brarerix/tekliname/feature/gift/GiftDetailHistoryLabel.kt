/*
 * Supplies a row label through a two-way branch: AppLanguage.UG gets the UG literal and every
 * other language falls through to the other.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

@Composable
fun RowScope.GiftDetailHistoryLabel(language: AppLanguage) {
    ThemedText(
        text = if (language == AppLanguage.UG) "سوۋغا-سالام ئالماشتۇرۇش تارىخى" else "查看往来历史",
        language = language,
    )
}
