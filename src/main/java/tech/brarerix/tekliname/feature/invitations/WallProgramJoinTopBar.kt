package tech.brarerix.tekliname.feature.invitations

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n

/**
 * Top bar for the program join screen. The title follows the given language, and the close icon
 * only calls onClose.
 */
class WallProgramJoinTopBar(
    private val language: AppLanguage,
    private val onClose: () -> Unit,
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke() {
        TopAppBar(
            title = { WText(WallDisplayL10n.programJoinTitle(language), language) },
            navigationIcon = {
                IconButton(onClose) { Icon(Icons.Default.Close, contentDescription = null) }
            },
        )
    }
}
