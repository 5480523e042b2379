/*
 * Builds the control screen's top app bar, with ControlTitleText in the title slot and
 * CloseNavigationIcon, wired to onClose, in the navigation slot.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage

internal class ControlTopBar(
    private val language: AppLanguage,
    private val onClose: () -> Unit
) {
    /**
     * TopAppBar is marked experimental in Material 3, so the opt-in is needed to call it.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke() {
        TopAppBar(
            title = { ControlTitleText(language)() },
            navigationIcon = { CloseNavigationIcon(onClose)() }
        )
    }
}
