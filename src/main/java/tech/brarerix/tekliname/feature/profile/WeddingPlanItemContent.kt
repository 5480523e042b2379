/*
 * Builds one wedding-plan row for a lazy list from the item at the given index and wires the row's
 * callbacks to shared mutable state. Selection mode and the set of selected ids are read from and
 * written to the states passed in, so every row sees the same selection. Outside selection mode
 * the row also gets edit, invitation and delete actions. Delete only records the plan in one of
 * two states for other code to act on.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WeddingPlanItemDto

private class WeddingPlanItemContent(
  private val items: List<WeddingPlanItemDto>,
  private val language: AppLanguage,
  private val onOpenPlan: (Int) -> Unit,
  private val onEditPlan: ((Int) -> Unit)?,
  private val isSelectionModeState: MutableState<Boolean>,
  private val selectedIdsState: MutableState<Set<Int>>,
  private val onOpenInvitation: ((Int) -> Unit)?,
  private val deleteBlockedPlanState: MutableState<WeddingPlanItemDto?>,
  private val planToDeleteState: MutableState<WeddingPlanItemDto?>,
) {
  @Composable
  operator fun invoke(
    scope: LazyItemScope,
    index: Int,
  ) {
    val dto = items[index]
    // A null canDelete counts as deletable. Only an explicit false makes the plan unselectable.
    val canSelect = dto.canDelete != false
    val isSelectionMode = isSelectionModeState.value
    val isSelected = selectedIdsState.value.contains(dto.id)
    // In selection mode a click toggles the plan's selection, otherwise it opens the plan
    val onClick: () -> Unit = {
      when {
        // Reads the state at click time, not the value captured at composition. A click on a plan
        // that can't be selected does nothing.
        isSelectionModeState.value -> if (canSelect) {
          // Toggles membership: with {3, 5} selected, clicking plan 5 leaves {3}.
          selectedIdsState.value =
            if (selectedIdsState.value.contains(dto.id)) {
              selectedIdsState.value - dto.id
            } else {
              selectedIdsState.value + dto.id
            }
        }

        else -> onOpenPlan(dto.id)
      }
    }
    val onEdit = if (isSelectionMode) {
      null
    } else {
      { onEditPlan?.invoke(dto.id) }
    }
    val invitationId = if (isSelectionMode) null else dto.relatedInvitationId
    val onOpenInvitationClick = if (invitationId != null) {
      { onOpenInvitation?.invoke(invitationId) }
    } else {
      null
    }
    val onDelete =
      if (isSelectionMode) {
        null
      } else {
        {
          // Uses the same rule as canSelect: only false sends the plan to the blocked state.
          if (dto.canDelete == false) {
            deleteBlockedPlanState.value = dto
          } else {
            planToDeleteState.value = dto
          }
        }
      }
    WeddingPlanRow(
        plan = dto,
        language = language,
        isSelectionMode = isSelectionMode,
        isSelected = isSelected,
        isSelectable = canSelect,
        onClick = onClick,
        onEdit = onEdit,
        onOpenInvitation = onOpenInvitationClick,
        onDelete = onDelete,
    )
  }
}
