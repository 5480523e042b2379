/*
 * Draws one tab of the gift records tab list as a filter chip. The chip is selected when its tab
 * equals the state's selected tab, and a click passes that tab to the view model.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.GiftRecordTab

@Composable
private fun Content(
    scope: LazyItemScope,
    index: Int,
    tabs: List<GiftRecordTab>,
    vm: GiftRecordsViewModel,
    stateDelegate: State<GiftRecordsUiState>,
    language: AppLanguage,
) {
    val tab = tabs[index]
    val state = stateDelegate.value
    val selectedTab = state.selectedTab
    // Remembered per view model and tab, so the chip keeps one click lambda across recompositions.
    val selectTab = remember(vm, tab) { { vm.selectTab(tab) } }
    FilterChip(
        selected = selectedTab == tab,
        onClick = selectTab,
        label = {
            GiftRecordsTabLabel(tab = tab, language = language)
        },
    )
}
