/*
 * Shows a gift-record tab's name as text. It asks the tab for its label in the given language and
 * passes that language on to the text composable.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.GiftRecordTab
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun GiftRecordsTabLabel(
    tab: GiftRecordTab,
    language: AppLanguage,
) {
    ThemedText(tab.label(language), language = language)
}
