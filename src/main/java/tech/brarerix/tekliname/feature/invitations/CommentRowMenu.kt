package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.InvitationCommentItemDto

/**
 * Dropdown menu content for a comment row: the pin and highlight toggles, a Block item (only for
 * non-preset comments that have a user), then Delete. Each item closes the menu before running its
 * action.
 */
@Suppress("FunctionNaming")
internal class CommentRowMenu(
    private val onTogglePin: () -> Unit,
    private val onToggleHighlight: () -> Unit,
    private val comment: InvitationCommentItemDto,
    private val onBlockUser: () -> Unit,
    private val onDelete: () -> Unit,
    private val language: AppLanguage,
    private val menuOpen: MutableState<Boolean>,
) {
    /**
     * Each item sets menuOpen to false before running its callback, so the menu is already closing
     * when the action runs, even if that action shows a dialog or removes this row.
     */
    @Composable
    fun ColumnScope.Content() {
        // The click lambda is kept across recompositions and rebuilt only when onTogglePin
        // changes.
        val onPinClick = remember(onTogglePin) { { menuOpen.value = false; onTogglePin() } }
        DropdownMenuItem(
            text = { PinLabel(comment, language) },
            onClick = onPinClick,
        )
        val onHighlightClick = remember(onToggleHighlight) {
            { menuOpen.value = false; onToggleHighlight() }
        }
        DropdownMenuItem(
            text = { HighlightLabel(comment, language) },
            onClick = onHighlightClick,
        )
        // Menu order: pin, highlight, block (non-preset comments with a user only), delete.
        if (comment.userId != null && comment.isPreset != true) {
            // A null isPreset counts as not preset, so those comments with a user still get Block.
            val onBlockClick = remember(onBlockUser) { { menuOpen.value = false; onBlockUser() } }
            DropdownMenuItem(
                text = { BlockUserLabel(language) },
                onClick = onBlockClick,
            )
        }
        // Delete is always shown and always comes last.
        val onDeleteClick = remember(onDelete) { { menuOpen.value = false; onDelete() } }
        DropdownMenuItem(
            text = { DeleteLabel(language) },
            onClick = onDeleteClick,
        )
    }
}
