/*
 * Draws one lazy-list item that holds a row of filter chips, one for each GlobalSearchTab entry,
 * in declaration order. A click passes that tab to the view model's setTab. A chip shows as
 * selected only while the shared state's activeTab equals its tab.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.AppLanguage

@Suppress("UNUSED_PARAMETER")
internal class GlobalSearchTabsItem(
    private val model: GlobalSearchViewModel,
    private val state: State<GlobalSearchUiState>,
    private val language: AppLanguage,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            GlobalSearchTab.entries.forEach { tab ->

                val selected = state.value.activeTab == tab

                // The handler is remembered per model and tab, so each chip keeps the same lambda
                // instance across recompositions.
                val onClick =
                    remember(model, tab) {
                        {
                            model.setTab(tab)
                        }
                    }

                FilterChip(
                    selected = selected,
                    onClick = onClick,
                    label = {
                        GlobalSearchTabLabel(
                            tab = tab,
                            language = language,
                        )
                    },
                )
            }
        }
    }
}
