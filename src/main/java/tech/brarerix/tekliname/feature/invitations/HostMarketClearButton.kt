/*
 * Shows a clear button only while the host market query has non-blank text; a click empties the
 * query, then reloads through the view model.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue

import tech.brarerix.tekliname.core.AppLanguage

internal class HostMarketClearButton(
    private val vm: HostMarketViewModel,
    private val state: State<HostMarketUiState>,
    private val language: AppLanguage,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Reading the state here ties recomposition to it, so the button disappears once the query
        // becomes blank.
        val ui by state
        if (ui.query.isNotBlank()) {
            IconButton(
                onClick = {
                    vm.setQuery("")
                    vm.load()
                },
                content = { HostMarketClearIcon(language)() },
            )
        }
    }
}
