/*
 * Shows the detail screen title; unlike the row labels, it needs no RowScope receiver and branches
 * on AppLanguage.UG.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

@Composable
fun GiftDetailTitle(language: AppLanguage) {
    ThemedText(
        text = if (language == AppLanguage.UG) "خاتىرە تەپسىلاتى" else "记录详情",
        language = language,
    )
}
