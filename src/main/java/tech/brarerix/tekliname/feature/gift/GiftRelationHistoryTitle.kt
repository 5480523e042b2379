/*
 * Shows the gift relation history heading, which is the loaded page's user name once it is
 * available.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.GiftRelationHistoryPageDto
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun GiftRelationHistoryTitle(
    language: AppLanguage,
    page: MutableState<GiftRelationHistoryPageDto?>,
) {
    ThemedText(
        text = page.value?.userName ?: if (language == AppLanguage.UG) "سوۋغا-سالام ئالماشتۇرۇش تارىخى" else "往来历史",
        language = language,
    )
}
