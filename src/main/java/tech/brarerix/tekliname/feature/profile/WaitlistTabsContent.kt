/*
 * Emits one Material3 Tab per WaitlistTab entry, in enum order. The selected tab is the one whose
 * position equals selectedTabState, and clicking a tab writes its position there. Each label can
 * carry a count of the items that match that tab.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.material3.Tab
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlin.enums.EnumEntries
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WaitlistItemDto
import tech.brarerix.tekliname.core.models.WaitlistTab
import tech.brarerix.tekliname.ui.ThemedText

private class WaitlistTabsContent(
    private val tabs: EnumEntries<WaitlistTab>,
    private val allItemsState: MutableState<List<WaitlistItemDto>>,
    private val selectedTabState: MutableIntState,
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke() {
        // The stored selection is the position in tabs, not the tab value, so reordering the enum
        // entries changes which tab an index means.
        tabs.forEachIndexed { index, tab ->
            val allItems = allItemsState.value
            // Number of items belonging to this tab, shown next to its label
            val countForTab = allItems.count(tab::matches)
            Tab(
                selected = selectedTabState.intValue == index,
                onClick = {
                    selectedTabState.intValue = index
                },
                text = {
                    ThemedText(
                        if (countForTab > 0) "${tab.label(language)} ($countForTab)" else tab.label(language),
                        language = language,
                    )
                },
            )
        }
    }
}
