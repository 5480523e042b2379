/*
 * Draws the editor's back arrow button. A tap is passed to requestClose along with the view model,
 * the back callback and the discard-dialog flag, instead of calling onBack directly.
 */
package tech.brarerix.tekliname.feature.editor

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun BackIconButton(
    vm: InvitationEditorViewModel,
    onBack: () -> Unit,
    showDiscardDialog: MutableState<Boolean>,
) {
    // The click lambda is kept across recompositions while vm and onBack stay the same.
    val onClick = remember(vm, onBack) { { requestClose(vm, onBack, showDiscardDialog) } }
    IconButton(onClick = onClick) {
        Icon(Icons.Outlined.ArrowBack, contentDescription = null)
    }
}
