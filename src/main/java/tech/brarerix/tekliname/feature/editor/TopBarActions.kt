/*
 * Renders a single confirm text button for a row of top bar actions, holding the selection
 * callback and the four map center states. Pressing it hands those states and the callback to
 * confirmCenterSelection. The enabled flag reads the title and address states during composition,
 * so a change to either recomposes the button and switches whether confirming is allowed.
 */
package tech.brarerix.tekliname.feature.editor

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableState
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class TopBarActions(
    private val onSelect: (title: String, address: String, latitude: Double, longitude: Double) -> Unit,
    private val centerTitleState: MutableState<String>,
    private val centerAddressState: MutableState<String>,
    private val centerLatState: MutableDoubleState,
    private val centerLngState: MutableDoubleState,
    private val language: AppLanguage,
) : @Composable RowScope.() -> Unit {
    @Composable
    override fun RowScope.invoke() {
        TextButton(
            onClick = {
                confirmCenterSelection(
                    onSelect = onSelect,
                    centerTitleState = centerTitleState,
                    centerAddressState = centerAddressState,
                    centerLatState = centerLatState,
                    centerLngState = centerLngState,
                )
            },
            // Confirming needs at least a title or an address for the map center.
            enabled = centerTitleState.value.isNotBlank() || centerAddressState.value.isNotBlank(),
        ) {
            L10nText(R.string.editor_confirm, language = language)
        }
    }
}
