/*
 * Shows a wedding plan board. WeddingPlanBoardContent wraps the pull content in pull-to-refresh
 * and holds four request holders: an unbook id, a remove id, a delete flag and a catalog flag. The
 * pull content writes to these holders, and effects keyed on their values clear each one and
 * forward it to the screen's callback. BoardContent draws one plan in a LazyColumn with several
 * items: a header, filter chips, the invitation item, the segment section, date-grouped segments,
 * contacts, and finally either delete or a hint. The chosen filter is kept per plan id and decides
 * which segment groups appear.
 */
package tech.brarerix.tekliname.feature.profile

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WeddingPlanBoardFilter
import tech.brarerix.tekliname.core.models.WeddingPlanDetailDto
import tech.brarerix.tekliname.core.models.WeddingPlanSegmentDto
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

/**
 * The board's Scaffold body: pull to refresh around [WeddingPlanBoardPullContent]. The pull content
 * asks for dialogs through state holders; each request is handed to the screen's callback.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun WeddingPlanBoardContent(
    padding: PaddingValues,
    vm: WeddingPlanBoardViewModel,
    ui: WeddingPlanBoardUiState,
    language: AppLanguage,
    context: Context,
    onBookSegment: (Int, String, String, String, String, String, Boolean) -> Unit,
    onEditSegment: (Int) -> Unit,
    onEditPlan: () -> Unit,
    onPickTemplate: (String) -> Unit,
    onOpenEditor: (Int) -> Unit,
    onSegmentOrderClick: (WeddingPlanSegmentDto) -> Unit,
    onOpenContacts: () -> Unit,
    onUnbookSegment: (Int) -> Unit,
    onRemoveSegment: (Int) -> Unit,
    onDeletePlan: () -> Unit,
    onOpenCatalog: () -> Unit,
    onAddCatalog: () -> Unit,
) {
    // These holders are passed to WeddingPlanBoardPullContent, which sets them to request the
    // unbook, remove, delete and catalog actions.
    val unbookId = remember { mutableStateOf<Int?>(null) }
    val removeId = remember { mutableStateOf<Int?>(null) }
    val deleteRequested = remember { mutableStateOf(false) }
    val catalogRequested = remember { mutableStateOf(false) }
    // The holder is cleared before the callback runs. For example, a request for 7 runs the
    // effect, sets null and calls onUnbookSegment(7). The change to null restarts the effect,
    // which then does nothing, so a later request for 7 again counts as a change and fires once
    // more.
    LaunchedEffect(unbookId.value) { unbookId.value?.let { unbookId.value = null; onUnbookSegment(it) } }
    LaunchedEffect(removeId.value) { removeId.value?.let { removeId.value = null; onRemoveSegment(it) } }
    // The same clear-then-call pattern applies to the boolean flags, so each true value triggers
    // its callback once.
    LaunchedEffect(deleteRequested.value) { if (deleteRequested.value) { deleteRequested.value = false; onDeletePlan() } }
    LaunchedEffect(catalogRequested.value) { if (catalogRequested.value) { catalogRequested.value = false; onOpenCatalog() } }
    // The pull content gets a State object that stays the same across recompositions but always
    // holds the latest ui, so it reads current values.
    val state = rememberUpdatedState(ui)
    // The refresh indicator shows only while reloading a plan that is already on screen.
    PullToRefreshBox(
        isRefreshing = ui.isLoading && ui.plan != null,
        onRefresh = { vm.loadCatalog(); vm.load() },
        modifier = Modifier.fillMaxSize().padding(padding),
    ) {
        // The builder returns a function that is applied to the PullToRefreshBox's BoxScope.
        // onBack is given an empty lambda here.
        WeddingPlanBoardPullContent(
            state, vm, context, language, onPickTemplate, onOpenEditor, onSegmentOrderClick,
            onBookSegment, onEditSegment, onEditPlan, onOpenContacts,
            unbookId, removeId, deleteRequested, catalogRequested, onBack = {},
        )(this)
    }
}

/**
 * One plan's board: header with its status tags, the filter, the invitation, the segments grouped
 * by day (in order) with their actions, then contacts and delete.
 */
@Composable
internal fun BoardContent(
    plan: WeddingPlanDetailDto,
    language: AppLanguage,
    isSyncing: Boolean,
    onBookSegment: (Int, String, String, String, String, String, Boolean) -> Unit,
    onEditSegment: (Int) -> Unit,
    onEditPlan: () -> Unit,
    onUnbookSegment: (Int) -> Unit,
    onRemoveSegment: (Int) -> Unit,
    onPickTemplate: () -> Unit,
    onOpenEditor: (Int) -> Unit,
    onOpenSegmentOrder: (WeddingPlanSegmentDto) -> Unit,
    onSyncInvitation: () -> Unit,
    onOpenContacts: () -> Unit,
    onDeletePlan: () -> Unit,
    onAddFromCatalog: () -> Unit,
    isAddingCatalog: Boolean,
) {
    // Keyed on the plan id, so the chosen filter survives reloads of the same plan.
    var filter by remember(plan.id) { mutableStateOf(WeddingPlanBoardFilter.defaultFor(plan)) }
    // The groups are recomputed only when the plan or the filter changes. Choosing a chip
    // re-filters the plan's segment groups.
    val groups = remember(plan, filter) { WeddingPlanBoardFilter.filterGroups(plan.segmentGroups(), filter) }
    LazyColumn(
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                ThemedText(
                    plan.boardDisplayTitle(language),
                    language = language,
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.SemiBold,
                )
                plan.displayCoupleLine(language)?.let { ThemedText(it, language = language) }
                // Joins whichever labels are not null with " · ". For example, a date and a
                // days-until label with no shangliang label give "date · days". If all three are
                // null, the line is left out.
                listOfNotNull(plan.displayDate(language), plan.daysUntilLabel(language), plan.shangliangLabel(language))
                    .takeIf { it.isNotEmpty() }
                    ?.let { ThemedText(it.joinToString(" · "), language = language, style = MaterialTheme.typography.bodySmall) }
                plan.segmentSummaryText(language)?.let {
                    ThemedText(it, language = language, style = MaterialTheme.typography.bodySmall)
                }
                // Tapping the invitation tag opens the editor with the related invitation id. It
                // does nothing when the plan has no such id.
                BoardHeaderTags(plan, language, onOpenInvitation = { plan.relatedInvitationId?.let(onOpenEditor) })
                OutlinedButton(onClick = onEditPlan) {
                    with(EditPlanButtonLabel(language)) { invoke() }
                }
            }
        }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // One chip is drawn for each filter value, and selecting one replaces the
                // remembered filter.
                WeddingPlanBoardFilter.entries.forEach { option ->
                    FilterChip(
                        selected = option == filter,
                        onClick = { filter = option },
                        label = { Text(option.label(language)) },
                    )
                }
            }
        }
        // Each of these builders returns a function that is applied to the item's LazyItemScope.
        item { BoardContentInvitationItem(plan, language, isSyncing, onPickTemplate, onOpenEditor, onSyncInvitation)(this) }
        item { BoardContentSegmentsItem(isAddingCatalog, onAddFromCatalog, language)(this) }
        // When the filter leaves no groups, a message replaces the date sections. The invitation
        // and segment items still show above it.
        if (groups.isEmpty()) {
            item { L10nText(R.string.wedding_plans_board_empty_filter, language = language) }
        }
        // Each group gives a date header keyed "date-" plus its date. LazyColumn keys must be
        // unique, so each date may appear in only one group.
        groups.forEach { (date, segments) ->
            item(key = "date-$date") {
                ThemedText(date, language = language, style = MaterialTheme.typography.titleSmall)
            }
            // These adapters turn segment objects into the ids the screen callbacks take. For
            // booking, the seventh argument becomes true exactly when replace is not null.
            val row = BoardContentSegmentItem(
                items = segments,
                language = language,
                onEditSegment = { onEditSegment(it.id) },
                onBookSegment = { seg, eventDate, eventTime, venueType, segmentKey, bookingMode, replace ->
                    onBookSegment(seg.id, eventDate, eventTime, venueType, segmentKey, bookingMode, replace != null)
                },
                onUnbookSegment = { onUnbookSegment(it.id) },
                onRemoveSegment = { onRemoveSegment(it.id) },
                openSegmentOrder = onOpenSegmentOrder,
            )
            // Segment ids serve as lazy item keys, so they must be unique across all groups.
            // row(this, i) draws the segment at index i of this group.
            items(
                count = segments.size,
                key = BoardContentItemsKey({ (it as WeddingPlanSegmentDto).id }, segments),
                contentType = BoardContentItemsContentType(BoardContentItemsDefaultKey, segments),
            ) { i -> row(this, i) }
        }
        item { BoardContentContactsItem(onOpenContacts, language)(this) }
        // Only an explicit false hides the delete button; a null canDelete is treated as
        // deletable. In the false case a non-blank hint is shown, and otherwise nothing is shown.
        if (plan.canDelete != false) {
            item { BoardContentDeleteItem(onDeletePlan, language)(this) }
        } else {
            plan.deleteBlockHint(language)?.takeIf { it.isNotBlank() }?.let { hint ->
                item { BoardErrorReason(hint, language)(this) }
            }
        }
    }
}
