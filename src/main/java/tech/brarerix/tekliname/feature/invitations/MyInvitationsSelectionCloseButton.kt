/*
 * Renders a close icon button that leaves batch selection mode. Its click turns isSelectionMode
 * off and replaces selectedIds with an empty set, so selection starts empty the next time the mode
 * is entered.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

private class MyInvitationsSelectionCloseButton(
    private val isSelectionMode: MutableState<Boolean>,
    private val selectedIds: MutableState<Set<Int>>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val isSelectionMode = isSelectionMode
        val selectedIds = selectedIds
        // Both states are cleared in one click, so a count read from selectedIds drops to 0 as
        // soon as the mode ends.
        IconButton(onClick = {
            isSelectionMode.value = false
            selectedIds.value = emptySet()
        },) { CloseIcon() }
    }
}

@Composable
private fun CloseIcon() {
    Icon(imageVector = Icons.Filled.Close, contentDescription = null)
}
