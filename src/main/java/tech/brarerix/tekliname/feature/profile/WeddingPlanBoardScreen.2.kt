package tech.brarerix.tekliname.feature.profile

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WeddingPlanBoardFilter
import tech.brarerix.tekliname.core.models.WeddingPlanDetailDto
import tech.brarerix.tekliname.core.models.WeddingPlanSegmentDto

private fun MutableState<Int?>.readIntState(): Int? = value

private fun MutableState<Int?>.readIntStateAlt(): Int? = value

private fun MutableState<Boolean>.readBooleanState(): Boolean = value

private fun MutableState<Boolean>.writeBooleanState(value: Boolean) {
    this.value = value
}

private fun MutableState<Boolean>.readBooleanStateAlt(): Boolean = value

private fun MutableState<Boolean>.writeBooleanStateAlt(value: Boolean) {
    this.value = value
}

private fun WeddingPlanBoardViewModel.onLibrarySegmentToggled(
    context: Context,
    key: String,
    enabled: Boolean,
) {
    // The messages are resolved here from the given context, so the view model receives ready text
    // rather than resource ids.
    toggleLibrarySegment(
        key,
        enabled,
        context.getString(R.string.wedding_plans_booked_remove_locked),
        context.getString(R.string.wedding_plans_catalog_added),
    )
}

/**
 * The state is cleared before the click runs, so the dialog is dismissed even if the handler
 * throws or opens another one.
 */
private fun (() -> Unit).dismissAndInvoke(state: MutableState<Boolean>) {
    val onClick = this
    state.value = false
    onClick()
}

@Composable
private fun BoardContent(
    dto: WeddingPlanDetailDto,
    language: AppLanguage,
    isEditable: Boolean,
    onItemSave: (Int, String, String, String, String, String, Boolean) -> Unit,
    onItemRemove: (Int) -> Unit,
    onAddItem: () -> Unit,
    onItemToggle: (Int) -> Unit,
    onSegmentSelect: (Int) -> Unit,
    onAddSegment: () -> Unit,
    onSegmentRemove: (Int) -> Unit,
    onSegmentClick: (WeddingPlanSegmentDto) -> Unit,
    onShare: () -> Unit,
    onReset: () -> Unit,
    onDelete: () -> Unit,
    onPublish: () -> Unit,
    isPreview: Boolean,
) {
    val planItem = dto.asItem()
    // Keyed on the plan id only, so the chosen filter survives updates to the same plan and resets
    // to its default only when a different plan is shown.
    var filter by remember(dto.id) { mutableStateOf(WeddingPlanBoardFilter.defaultFor(dto)) }
    // Recomputed only when the plan or the filter changes, not on every recomposition.
    val groups = remember(dto, filter) {
        WeddingPlanBoardFilter.filterGroups(dto.segmentGroups(), filter)
    }
    LazyColumn(
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            BoardHeader(
                dto = dto,
                item = planItem,
                language = language,
                onChange = {
                    onSegmentRemove(
                        it
                    )
                },
                onSave = onAddItem,
            )
        }
        item {
            Spacer(modifier = Modifier.height(4.dp))
        }
        item {
            BoardFilterRow(
                filter = filter,
                language = language,
                onFilterChange = { filter = it },
            )
        }

        // An empty filter result shows a message in place of bucket headers, while the header,
        // filter row and actions stay visible.
        if (groups.isEmpty()) {
            item {
                EmptyBoardMessage(dto, language)
            }
        } else {
            groups.forEach { (bucket, segments) ->
                item {
                    SegmentHeader(bucket, language)
                }
                // Keys must be unique across the whole list, not just within one bucket, because
                // all groups share this LazyColumn. A segment id appearing in two buckets would
                // make Compose throw on duplicate keys.
                items(segments, key = { it.id }) { segment ->
                    SegmentRow(
                        dto = segment,
                        language = language,
                        onToggleSegment = onItemRemove,
                        onToggleItem = onItemSave,
                        onDeleteItem = onItemToggle,
                        onPost = onSegmentSelect,
                        onActivity = onSegmentClick,
                    )
                }
            }
        }

        item {
            BoardActions(
                isPreview = isPreview,
                onPublish = onPublish,
                language = language,
            )
        }

        item {
            BoardResetButton(onReset, language)
        }

        item {
            BoardFooter(
                dto = dto,
                language = language,
                isEditable = isEditable,
                onJoin = onAddSegment,
                onMenu = onSegmentRemove,
                onAdd = onShare
            )
        }

        // A null canDelete counts as allowed; only an explicit false hides the delete button.
        if (dto.canDelete != false) {
            item {
                BoardDeleteButton(
                    onDelete = onDelete,
                    language = language,
                )
            }
        } else {
            // Without delete permission, show why deletion is blocked (if there is a reason).
            dto.deleteBlockHint(language).takeIf { it.isNotBlank() }?.let { hint ->
                item {
                    DeleteBlockHint(hint, language)
                }
            }
        }
    }
}
