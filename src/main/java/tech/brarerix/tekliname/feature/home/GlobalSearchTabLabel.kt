/*
 * Shows a search tab's label, computed by the tab for the given language, through ThemedText.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun GlobalSearchTabLabel(tab: GlobalSearchTab, language: AppLanguage) {
    ThemedText(tab.label(language), language = language)
}
