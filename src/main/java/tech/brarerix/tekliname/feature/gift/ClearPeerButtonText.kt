/*
 * Row-scoped button label drawn with ThemedText: one hard-coded string for AppLanguage.UG and
 * another for every other language, not from string resources.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun RowScope.ClearPeerButtonText(language: AppLanguage) {
    ThemedText(
        text = if (language == AppLanguage.UG) "دوست باغلىنىشىنى ئۆچۈرۈش" else "清除关联好友",
        language = language,
    )
}
