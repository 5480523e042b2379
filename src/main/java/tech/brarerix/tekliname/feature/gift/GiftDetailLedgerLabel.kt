/*
 * Supplies a row label through a two-way branch, with the UG literal for AppLanguage.UG and the
 * other literal for all others.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

@Composable
fun RowScope.GiftDetailLedgerLabel(language: AppLanguage) {
    ThemedText(
        text = if (language == AppLanguage.UG) "تەكلىپنامە سوۋغا تەپسىلاتى" else "请帖随礼明细",
        language = language,
    )
}
