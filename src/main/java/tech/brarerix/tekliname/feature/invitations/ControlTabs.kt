/*
 * Emits one Material tab for each entry in the UI state's tabs list, marks the tab at tabIndex as
 * selected, and sends clicks to the view model.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.material3.Tab
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import tech.brarerix.tekliname.core.AppLanguage

internal class ControlTabs(
    private val state: State<WallControlUiState>,
    private val tabIndex: Int,
    private val model: WallControlViewModel,
    private val language: AppLanguage
) {
    @Composable
    operator fun invoke() {
        // Selection is decided by list position, but a click passes tab.id; if tabIndex is outside
        // the list, no tab appears selected.
        state.value.tabs.forEachIndexed { index, tab ->
            Tab(
                selected = tabIndex == index,
                onClick = { model.selectTab(tab.id, language) },
                text = { TabLabel(tab, language)() }
            )
        }
    }
}
