/*
 * Renders one row of the invitations list: it takes the item at the given index, works out its
 * per-row flags from shared Compose state, and passes them with remembered click actions to
 * InvitationListCard. Selection mode, the selected id set, the highlighted id and the item chosen
 * for the action menu are MutableState holders shared with the enclosing screen, so every row
 * reads and writes the same values. The view model's UI state supplies the operating id and
 * decides which row counts as last.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.InvitationListPermissions
import tech.brarerix.tekliname.core.models.MyInvitationListItemDto

/**
 * Per-item content of the invitations lazy list: renders one [InvitationListCard] and, for the
 * last item in the list, launches the view model's end-of-list effect.
 */
internal class ItemContent(
    private val items: List<MyInvitationListItemDto>,
    private val language: AppLanguage,
    private val onOpenPublic: (Int) -> Unit,
    private val onOpenEditor: (Int, Int) -> Unit,
    private val onOpenManage: (Int) -> Unit,
    private val onOpenHostDashboard: (Int) -> Unit,
    private val onOpenWallSetup: (Int) -> Unit,
    private val vm: MyInvitationsViewModel,
    private val state: State<MyInvitationsUiState>,
    private val isSelectionMode: MutableState<Boolean>,
    private val selectedIds: MutableState<Set<Int>>,
    private val activeHighlightId: MutableState<Int?>,
    private val actionItem: MutableState<MyInvitationListItemDto?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must be a valid position in items, or this lookup throws
        // IndexOutOfBoundsException.
        val inv = items[index]
        val invId = inv.numericId()
        // The result goes both to the card as canSelect and into the card-click action.
        val deletable = InvitationListPermissions.canDelete(inv)
        val currentState by state
        // Reading through the delegate subscribes this row to the UI state, so a change in
        // operatingId or items recomposes it.
        val operatingId = currentState.operatingId

        // Only the row whose id matches the operation in progress shows loading; every other row
        // gets false.
        val isOperating = operatingId == invId
        val isSelecting by isSelectionMode
        // Reading .value here makes each visible row recompose whenever any id is added to or
        // removed from the selected set.
        val isSelected = invId in selectedIds.value
        val highlightId by activeHighlightId
        val highlightActive = highlightId == invId

        // Callbacks are remembered per card, keyed on the values they capture.
        val onToggle: () -> Unit = remember(invId) { ToggleSelectedIdAction(invId, selectedIds) }
        val onSelect: () -> Unit = remember(deletable, invId, inv, onOpenPublic, onOpenEditor) {
            ItemClickAction(
                deletable, invId, inv, onOpenPublic, onOpenEditor, isSelectionMode, selectedIds
            )
        }
        val onOpenEditorCb: () -> Unit = remember(onOpenEditor, invId, inv) { OpenEditorAction(onOpenEditor, invId, inv) }
        val onLongClick: () -> Unit = remember(inv) { SetActionItemAction(inv, actionItem) }
        val openPublic: () -> Unit = remember(onOpenPublic, invId) { OpenPublicAction(onOpenPublic, invId) }
        val openManage: () -> Unit = remember(onOpenManage, invId) { OpenManageAction(onOpenManage, invId) }
        // Both optional actions are built only when opensPublicView() is true, and null is passed
        // otherwise. When the condition flips, the remembered value is dropped and is rebuilt on
        // re-entry.
        val openHostDashboard: (() -> Unit)? = if (inv.opensPublicView()) {
            remember(onOpenHostDashboard, invId) { OpenHostDashboardAction(onOpenHostDashboard, invId) }
        } else null
        val openWallSetup: (() -> Unit)? = if (inv.opensPublicView()) {
            remember(onOpenWallSetup, invId) { OpenWallSetupAction(onOpenWallSetup, invId) }
        } else null

        InvitationListCard(
            dto = inv,
            language = language,
            loading = isOperating,
            selectionMode = isSelecting,
            selected = isSelected,
            canSelect = deletable,
            highlighted = highlightActive,
            onSelectToggle = onToggle,
            onCardClick = onSelect,
            onEdit = onOpenEditorCb,
            onMore = onLongClick,
            onViewLive = openPublic,
            onManage = openManage,
            onDashboard = openHostDashboard,
            onWallSetup = openWallSetup
        )

        // Only the last item in the list launches the view model effect, keyed by its id.
        if (inv.id == currentState.items.lastOrNull()?.id) {
            // The last row is found from the view model state's list, not this class's items. The
            // effect restarts only when the last item's id or vm changes.
            val applyHighlight: suspend CoroutineScope.() -> Unit = remember(vm) { LoadMoreAction(vm) }
            LaunchedEffect(inv.id, applyHighlight)
        }
    }
}
