/*
 * Wraps WallHubBackText in an outlined button that calls the captured onClose on each tap and sits
 * 8 dp in from the start edge.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import tech.brarerix.tekliname.core.AppLanguage

private class WallHubCloseButton(
    private val onClose: () -> Unit,
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke() {
        OutlinedButton(onClick = onClose, modifier = Modifier.padding(start = 8.dp)) {
            // Inside apply the label is the dispatch receiver and the button's RowScope is the
            // implicit extension receiver, which its member extension invoke needs.
            WallHubBackText(language).apply { invoke() }
        }
    }
}
