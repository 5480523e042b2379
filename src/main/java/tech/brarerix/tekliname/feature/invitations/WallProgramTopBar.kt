/*
 * Builds a Material 3 TopAppBar whose slots create the title and close-button wrappers and invoke
 * them.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.core.AppLanguage

// Top bar for the Wall Program control screen.
internal class WallProgramTopBar(val language: AppLanguage, val onClose: () -> Unit) {
    @Composable
    operator fun invoke() {
        // onClose is passed straight through to the close button's onClick.
        TopAppBar(
            title = { WallProgramTitleContent(language)() },
            navigationIcon = { WallProgramCloseButton(onClose)() },
        )
    }
}
