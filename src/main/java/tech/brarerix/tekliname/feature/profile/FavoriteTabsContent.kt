/*
 * Builds one tab for each favorite tab entry, marks the one the UI state has selected, and asks
 * the view model to switch tabs on click.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.material3.Tab
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.FavoriteTab

@Composable
internal fun FavoriteTabsContent(
    vm: FavoritesViewModel,
    state: androidx.compose.runtime.State<FavoritesUiState>,
    language: AppLanguage,
) {
    // The selected tab is found by matching its ordinal to the loop index, so tabs follow the
    // declared order; ordinal 1 marks index 1.
    FavoriteTab.entries.forEachIndexed { index, tab ->
        Tab(
            selected = state.value.selectedTab.ordinal == index,
            onClick = { vm.selectTab(tab) },
            text = {
                FavoriteTabLabel(tab = tab, language = language)
            },
        )
    }
}
