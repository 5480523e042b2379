/*
 * Supplies a row label through a two-way branch, using the UG literal for AppLanguage.UG and the
 * other literal for any other language.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

@Composable
fun RowScope.GiftDetailResendLabel(language: AppLanguage) {
    ThemedText(
        text = if (language == AppLanguage.UG) "تەكلىپنى قايتا يوللاش" else "再次邀请确认",
        language = language,
    )
}
