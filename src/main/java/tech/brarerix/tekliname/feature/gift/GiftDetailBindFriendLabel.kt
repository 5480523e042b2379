/*
 * Supplies a row label through a two-way branch, using the UG literal for AppLanguage.UG and the
 * other literal for every other language.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

@Composable
fun RowScope.GiftDetailBindFriendLabel(language: AppLanguage) {
    ThemedText(
        text = if (language == AppLanguage.UG) "دوست ھېسابىغا باغلاش" else "关联到好友账本",
        language = language,
    )
}
