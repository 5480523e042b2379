/*
 * Handles a tap on a session row. Outside edit mode it opens the session; in edit mode it toggles
 * the session's id in a set of selected ids. The caller owns the edit flag and the set as Compose
 * states.
 */
package tech.brarerix.tekliname.feature.ai

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import tech.brarerix.tekliname.core.models.AssistantSessionSummaryDto

internal class SessionRowSelectAction(
    val selected: Boolean,
    val session: AssistantSessionSummaryDto,
    val onSelect: (AssistantSessionSummaryDto) -> Unit,
    isEditingState: MutableState<Boolean>,
    selectedIdsState: MutableState<Set<String>>,
) : () -> Unit {
    private val isEditing by isEditingState
    private var selectedIds by selectedIdsState

    // While editing, a tap toggles the session's selection instead of opening it
    override fun invoke() {
        if (isEditing) {
            // The toggle goes by the selected flag given at construction and does not check the
            // set itself.
            selectedIds = if (selected) selectedIds - session.sessionId else selectedIds + session.sessionId
        } else {
            onSelect(session)
        }
    }
}
