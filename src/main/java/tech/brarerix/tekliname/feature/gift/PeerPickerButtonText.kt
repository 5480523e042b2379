/*
 * Row-scoped button label with four hard-coded strings, chosen by whether peerUserId is set and
 * whether the language is AppLanguage.UG.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun RowScope.PeerPickerButtonText(
    language: AppLanguage,
    peerUserId: Int?,
) {
    ThemedText(
        text = when {
            // Any non-null id counts as selected here, even 0 or a negative one.
            peerUserId != null -> if (language == AppLanguage.UG) "تاللانغان دوست · ئالماشتۇرۇش" else "已选平台好友 · 更换"
            else -> if (language == AppLanguage.UG) "دوستلىرىڭىزنى تاللاش" else "从联系人选择"
        },
        language = language,
    )
}
