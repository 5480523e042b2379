/*
 * Renders the signed-in user's invitation list, with tab filters, optional overview stats,
 * pull-to-refresh and multi-select batch deletion. A view model owns the loaded data and exposes a
 * state flow that is collected into `ui`, while this screen holds only UI-local state: which sheet
 * or dialog is open, the current selection and the row to highlight. Destructive actions take two
 * steps: the per-card action sheet stores the target item in a pending field, and the matching
 * confirm dialog then calls the view model. Each row is an InvitationListCard, which reports taps
 * and long-presses back to the screen; the screen decides whether a tap toggles selection or
 * navigates through one of the caller's callbacks. StatsRow, StatCell, InvitationCardActionButton
 * and StatusBadge are small presentational pieces used by the screen and the cards.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.CalendarToday
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.InvitationHostDashboardL10n
import tech.brarerix.tekliname.core.models.InvitationListL10n
import tech.brarerix.tekliname.core.models.InvitationListPermissions
import tech.brarerix.tekliname.core.models.InvitationListTab
import tech.brarerix.tekliname.core.models.InvitationOverviewStats
import tech.brarerix.tekliname.core.models.InvitationStatusLabels
import tech.brarerix.tekliname.core.models.MyInvitationListItemDto
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.LocalAppLanguage
import tech.brarerix.tekliname.ui.PosterImage
import tech.brarerix.tekliname.ui.ThemedText

/**
 * Entry composable for the list. `initialStatus` picks the starting tab once, and
 * `highlightInvitationId` marks one row with a border and scrolls to it. The navigation callbacks
 * are invoked with the row's numericId(); the editor callback also receives resolvedTemplateId().
 * Callbacks with defaults do nothing unless the caller supplies them.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterial3Api::class)
@Composable
fun MyInvitationsScreen(
    language: AppLanguage,
    initialStatus: String? = null,
    highlightInvitationId: Int? = null,
    onOpenEditor: (invitationId: Int, eventTypeId: Int) -> Unit,
    onOpenPublic: (invitationId: Int) -> Unit,
    onOpenManage: (invitationId: Int) -> Unit = {},
    onOpenHostDashboard: (invitationId: Int) -> Unit = {},
    onOpenWallSetup: (activationId: Int) -> Unit = {},
    onOpenWallHub: () -> Unit = {},
    onCreateNew: () -> Unit = {},
    onOpenStatistics: () -> Unit = {},
) {
    // The context is needed only to build the view model factory, and viewModel() keeps the same
    // instance across recompositions.
    val context = LocalContext.current
    val vm: MyInvitationsViewModel = viewModel(factory = MyInvitationsViewModel.factory(context))
    // Every new emission of the view model's state recomposes the screen, so all reads of `ui`
    // below see one consistent snapshot.
    val ui by vm.state.collectAsState()
    var showFilterSheet by remember { mutableStateOf(false) }
    // A non-null value opens the per-card action sheet for that item; setting it to null closes
    // the sheet.
    var actionTarget by remember { mutableStateOf<MyInvitationListItemDto?>(null) }
    // Each of these three pending fields shows its own confirm dialog while non-null and is
    // cleared on confirm, cancel and outside dismissal alike.
    var pendingCancel by remember { mutableStateOf<MyInvitationListItemDto?>(null) }
    var pendingDelete by remember { mutableStateOf<MyInvitationListItemDto?>(null) }
    var pendingUnpublish by remember { mutableStateOf<MyInvitationListItemDto?>(null) }
    // Text typed into the cancel dialog. It is reset on every exit path so the next cancel starts
    // with an empty reason.
    var cancelReason by remember { mutableStateOf("") }
    var isSelectionMode by remember { mutableStateOf(false) }
    // Holds numericId() values. It is always replaced with a new set, never mutated, so Compose
    // notices each change and recomposes the checkboxes and title count.
    var selectedIds by remember { mutableStateOf(setOf<Int>()) }
    var pendingBatchDelete by remember { mutableStateOf(false) }
    // Stored with remember so the initial tab choice is applied at most once while this screen
    // stays in composition.
    var didApplyInitialFilter by remember { mutableStateOf(false) }
    var activeHighlightId by remember { mutableStateOf(highlightInvitationId) }
    // Recomputed on every composition from the currently selected tab, so tab switches and view
    // model updates flow straight into the list.
    val displayItems = vm.displayItems(ui.selectedTab)
    // Keyed on displayItems, so the permission filter reruns only when the list value changes, not
    // on every recomposition.
    val deletableItems =
        remember(displayItems) {
            displayItems.filter { InvitationListPermissions.canDelete(it) }
        }
    // Ids of rows that may be deleted. They are used for the select-all toggle, for the per-row
    // canSelect flag and, through deletableItems, to decide whether the Select chip appears.
    val deletableIds =
        remember(deletableItems) {
            deletableItems
                .map { it.numericId() }
                .toSet()
        }
    // Shared by the LazyColumn and the highlight effect below, so the effect can scroll the same
    // list the user sees.
    val listState = rememberLazyListState()

    // Runs when the screen first enters composition. If fromStatus maps `initialStatus` to a tab,
    // only selectTab is called; otherwise loadIfNeeded is called, so exactly one of the two starts
    // the data.
    LaunchedEffect(Unit) {
        if (!didApplyInitialFilter) {
            didApplyInitialFilter = true
            val start = InvitationListTab.fromStatus(initialStatus)
            if (start != null) {
                vm.selectTab(start)
            } else {
                vm.loadIfNeeded()
            }
            activeHighlightId = highlightInvitationId
        }
    }

    // Any tab change leaves selection mode and drops the selection, so ids picked on one tab can
    // never be batch-deleted from another tab's list.
    LaunchedEffect(ui.selectedTab) {
        isSelectionMode = false
        selectedIds = emptySet()
    }

    // Restarts when the language changes. The flag check keeps it from acting before the initial
    // tab logic has run.
    LaunchedEffect(language) {
        if (didApplyInitialFilter) {
            vm.loadIfNeeded()
        }
    }

    // Restarts whenever the list or the highlight id changes, so a highlighted invitation that is
    // not loaded yet is scrolled to once it shows up in a later list.
    LaunchedEffect(displayItems, activeHighlightId) {
        val targetId = activeHighlightId ?: return@LaunchedEffect
        // indexOfFirst returns -1 when the id is absent, and the check below skips the scroll in
        // that case. If the id sits at position 3, the list animates to index 3.
        val index = displayItems.indexOfFirst { it.numericId() == targetId }
        if (index >= 0) {
            listState.animateScrollToItem(index)
        }
    }

    // The error dialog stays up as long as the view model holds an error. Both dismissing it and
    // pressing OK call clearMessages, which removes it.
    ui.errorMessage?.let { msg ->
        AlertDialog(
            onDismissRequest = { vm.clearMessages() },
            confirmButton = { TextButton(onClick = { vm.clearMessages() }) { L10nText(R.string.common_ok, language = language) } },
            title = { L10nText(R.string.common_error, language = language) },
            text = { ThemedText(msg, language = language) },
        )
    }
    ui.successMessage?.let { msg ->
        // Success messages are not shown; they are cleared as soon as they arrive.
        LaunchedEffect(msg) {
            // Keyed on the message text, so each new distinct message restarts the effect and is
            // cleared in turn.
            vm.clearMessages()
        }
    }

    // Confirm passes the typed reason as it stands, which may be empty, and then closes the
    // dialog.
    pendingCancel?.let { item ->
        AlertDialog(
            onDismissRequest = {
                pendingCancel = null
                cancelReason = ""
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        vm.cancel(item, cancelReason)
                        pendingCancel = null
                        cancelReason = ""
                    },
                ) { L10nText(R.string.common_confirm, language = language) }
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        pendingCancel = null
                        cancelReason = ""
                    },
                ) { L10nText(R.string.common_cancel, language = language) }
            },
            title = { L10nText(R.string.invitations_cancel_title, language = language) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    L10nText(R.string.invitations_cancel_hint, language = language)
                    // The field is bound to cancelReason, so the text survives recomposition while
                    // the dialog is open.
                    OutlinedTextField(
                        value = cancelReason,
                        onValueChange = { cancelReason = it },
                        modifier = Modifier.fillMaxWidth(),
                        placeholder = { L10nText(R.string.invitations_cancel_reason_placeholder, language = language) },
                    )
                }
            },
        )
    }

    // Single-item delete confirmation. The item was captured when the action sheet set
    // pendingDelete.
    pendingDelete?.let { item ->
        AlertDialog(
            onDismissRequest = { pendingDelete = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        vm.delete(item)
                        pendingDelete = null
                    },
                ) { L10nText(R.string.common_confirm, language = language) }
            },
            dismissButton = {
                TextButton(onClick = { pendingDelete = null }) { L10nText(R.string.common_cancel, language = language) }
            },
            title = { L10nText(R.string.invitations_delete_confirm, language = language) },
        )
    }

    // Batch delete confirmation; its title formats the current selection size into the string, for
    // example 3 selected rows gives a count of 3.
    if (pendingBatchDelete) {
        // On confirm the selection is copied into a local before the state is reset, so
        // deleteBatch still receives the chosen ids after the selection is cleared and selection
        // mode is left.
        AlertDialog(
            onDismissRequest = { pendingBatchDelete = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        val ids = selectedIds
                        isSelectionMode = false
                        selectedIds = emptySet()
                        pendingBatchDelete = false
                        vm.deleteBatch(ids)
                    },
                ) { L10nText(R.string.common_confirm, language = language) }
            },
            dismissButton = {
                TextButton(onClick = { pendingBatchDelete = false }) { L10nText(R.string.common_cancel, language = language) }
            },
            title = {
                L10nText(R.string.invitations_batch_delete_confirm, selectedIds.size, language = language)
            },
        )
    }

    // Unpublish confirmation, with the same pattern as single delete: the item is captured from
    // pendingUnpublish and cleared after the call.
    pendingUnpublish?.let { item ->
        AlertDialog(
            onDismissRequest = { pendingUnpublish = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        vm.unpublish(item)
                        pendingUnpublish = null
                    },
                ) { L10nText(R.string.common_confirm, language = language) }
            },
            dismissButton = {
                TextButton(onClick = { pendingUnpublish = null }) { L10nText(R.string.common_cancel, language = language) }
            },
            title = { L10nText(R.string.invitations_unpublish_confirm, language = language) },
        )
    }

    // Action sheet for one card. Every button first clears actionTarget to close the sheet, then
    // either navigates or sets a pending field so the matching confirm dialog takes over.
    actionTarget?.let { item ->
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        ModalBottomSheet(
            onDismissRequest = { actionTarget = null },
            sheetState = sheetState,
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
            ) {
                // Edit is offered only when InvitationListPermissions allows it; the editor
                // receives both the numeric id and the resolved template id.
                if (InvitationListPermissions.canEdit(item)) {
                    TextButton(
                        onClick = {
                            actionTarget = null
                            onOpenEditor(item.numericId(), item.resolvedTemplateId())
                        },
                    ) { L10nText(R.string.invitations_action_edit, language = language) }
                }
                // Unpublish, cancel and delete do not act directly here; they hand the item to
                // their confirm dialogs.
                TextButton(
                    onClick = {
                        actionTarget = null
                        pendingUnpublish = item
                    },
                ) { L10nText(R.string.invitations_action_unpublish, language = language) }
                TextButton(
                    onClick = {
                        actionTarget = null
                        pendingCancel = item
                    },
                ) { L10nText(R.string.invitations_action_cancel, language = language) }
                TextButton(
                    onClick = {
                        actionTarget = null
                        pendingDelete = item
                    },
                ) { L10nText(R.string.invitations_action_delete, language = language) }
            }
        }
    }

    // Filter sheet listing every tab as a chip. Picking one selects it through the view model and
    // closes the sheet in the same click.
    if (showFilterSheet) {
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        ModalBottomSheet(
            onDismissRequest = { showFilterSheet = false },
            sheetState = sheetState,
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Iterates all InvitationListTab entries, so a new tab added there appears here
                // and in the chip row without further changes.
                InvitationListTab.entries.forEach { tab ->
                    FilterChip(
                        selected = ui.selectedTab == tab,
                        onClick = {
                            vm.selectTab(tab)
                            showFilterSheet = false
                        },
                        label = { ThemedText(tab.label(language), language = language) },
                    )
                }
            }
        }
    }

    // The top bar changes to a selection bar while selection mode is on, showing the selected
    // count, a close button, select-all and delete.
    Scaffold(
        topBar = {
            if (isSelectionMode) {
                // Closing the selection bar clears both the mode and the ids, as the tab-change
                // effect does.
                TopAppBar(
                    title = { L10nText(R.string.common_selected, selectedIds.size, language = language) },
                    navigationIcon = {
                        IconButton(
                            onClick = {
                                isSelectionMode = false
                                selectedIds = emptySet()
                            },
                        ) { Icon(Icons.Default.Close, contentDescription = null) }
                    },
                    actions = {
                        TextButton(
                            onClick = {
                                selectedIds =
                                    if (selectedIds.containsAll(deletableIds)) {
                                        emptySet()
                                    } else {
                                        deletableIds
                                    }
                            },
                        ) { L10nText(R.string.common_select_all, language = language) }
                        TextButton(
                            onClick = { pendingBatchDelete = true },
                            enabled = selectedIds.isNotEmpty() && !ui.isLoading,
                        ) { L10nText(R.string.common_delete, language = language) }
                    },
                )
            } else {
                // Plain title bar, shown whenever selection mode is off.
                TopAppBar(title = { L10nText(R.string.invitations_title, language = language) })
            }
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
        ) {
            // The stats row is drawn only when the view model has overview stats.
            ui.overviewStats?.let { stats -> StatsRow(stats, language) }

            // Quick-action chips: create, statistics, wall hub and filter call straight through,
            // and the filter chip opens the filter sheet.
            LazyRow(
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                item {
                    AssistChip(
                        onClick = onCreateNew,
                        label = { L10nText(R.string.invitations_create_new, language = language) },
                    )
                }
                item {
                    AssistChip(
                        onClick = onOpenStatistics,
                        label = { L10nText(R.string.invitations_statistics, language = language) },
                    )
                }
                item {
                    AssistChip(
                        onClick = onOpenWallHub,
                        label = { L10nText(R.string.invitations_wall_hub, language = language) },
                    )
                }
                item {
                    AssistChip(
                        onClick = { showFilterSheet = true },
                        label = { L10nText(R.string.invitations_filter, language = language) },
                    )
                }
                // The Select chip appears only when at least one row in the current list can be
                // deleted, so selection mode is not offered on an empty or protected list.
                if (deletableItems.isNotEmpty()) {
                    item {
                        AssistChip(
                            onClick = { isSelectionMode = true },
                            label = { L10nText(R.string.invitations_select, language = language) },
                        )
                    }
                }
            }

            // Inline tab chips that mirror the filter sheet and call the same selectTab, but leave
            // no sheet to close.
            LazyRow(
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                items(InvitationListTab.entries) { tab ->
                    FilterChip(
                        selected = ui.selectedTab == tab,
                        onClick = { vm.selectTab(tab) },
                        label = { ThemedText(tab.label(language), language = language) },
                    )
                }
            }

            // Pull-to-refresh shows the view model's isRefreshing flag and calls refresh when the
            // user pulls.
            PullToRefreshBox(
                isRefreshing = ui.isRefreshing,
                onRefresh = vm::refresh,
                modifier = Modifier.fillMaxSize(),
            ) {
                // The empty message appears only when there are no items and nothing is loading;
                // while loading with no items, an empty LazyColumn is shown instead.
                when {
                    displayItems.isEmpty() && !ui.isLoading ->
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(24.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            L10nText(R.string.invitations_empty, language = language)
                        }
                    else ->
                        LazyColumn(
                            state = listState,
                            contentPadding = PaddingValues(12.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp),
                        ) {
                            // Rows are keyed by `id` so that animateItem and the scroll position
                            // follow each item when the list changes. A row shows its spinner when
                            // the view model's operatingId equals its numericId().
                            items(displayItems, key = { it.id }) { item ->
                                InvitationListCard(
                                    dto = item,
                                    language = language,
                                    loading = ui.operatingId == item.numericId(),
                                    selectionMode = isSelectionMode,
                                    selected = selectedIds.contains(item.numericId()),
                                    canSelect = deletableIds.contains(item.numericId()),
                                    highlighted = activeHighlightId == item.numericId(),
                                    onSelectToggle = {
                                        selectedIds =
                                            if (selectedIds.contains(item.numericId())) {
                                                selectedIds - item.numericId()
                                            } else {
                                                selectedIds + item.numericId()
                                            }
                                    },
                                    onCardClick = {
                                        if (isSelectionMode && InvitationListPermissions.canDelete(item)) {
                                            selectedIds =
                                                if (selectedIds.contains(item.numericId())) {
                                                    selectedIds - item.numericId()
                                                } else {
                                                    selectedIds + item.numericId()
                                                }
                                        } else if (ui.selectedTab.showsManageAction || item.status == "published") {
                                            onOpenManage(item.numericId())
                                        } else {
                                            onOpenPublic(item.numericId())
                                        }
                                    },
                                    onLongClick = {
                                        if (InvitationListPermissions.canDelete(item)) {
                                            isSelectionMode = true
                                            selectedIds =
                                                if (selectedIds.contains(item.numericId())) {
                                                    selectedIds - item.numericId()
                                                } else {
                                                    selectedIds + item.numericId()
                                                }
                                        }
                                    },
                                    onMore = { actionTarget = item },
                                    onEdit = { onOpenEditor(item.numericId(), item.resolvedTemplateId()) },
                                    onViewLive = { onOpenPublic(item.numericId()) },
                                    onManage = { onOpenManage(item.numericId()) },
                                    onDashboard = { onOpenHostDashboard(item.numericId()) },
                                    onWallSetup = { onOpenWallSetup(item.numericId()) },
                                    modifier = Modifier.animateItem(),
                                )
                            }
                        }
                }
            }
        }
    }
}

// Row of invitation statistics, each figure drawn in its own stat cell.
@Composable
internal fun StatsRow(stats: InvitationOverviewStats, language: AppLanguage) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f))
            .padding(12.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
    ) {
        StatCell(InvitationListL10n.statsTotal(language), stats.total.toString())
        StatCell(InvitationListL10n.statsPublished(language), stats.published.toString())
        StatCell(InvitationListL10n.statsDraft(language), stats.draft.toString())
        // totalGifts is truncated with toInt() and given a fixed "¥" prefix whatever the language,
        // so a total of 1288.75 is shown as ¥1288.
        StatCell(InvitationListL10n.statsGifts(language), "¥${stats.totalGifts.toInt()}")
    }
}

/**
 * Draws one figure with its value in bold above a small label. The language comes from
 * LocalAppLanguage rather than a parameter, so it follows whatever value the surrounding
 * composition provides.
 */
@Composable
private fun StatCell(label: String, value: String) {
    val language = LocalAppLanguage.current
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        ThemedText(
            value,
            language = language,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
        )
        ThemedText(
            label,
            language = language,
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/**
 * One list row: a clickable header with poster, title, status and counters, an optional rejection
 * note, and an action row that is hidden in selection mode. The card holds no state of its own;
 * every interaction is reported through the callbacks, and the caller passes the selection and
 * highlight flags.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun InvitationListCard(
    dto: MyInvitationListItemDto,
    language: AppLanguage,
    loading: Boolean,
    selectionMode: Boolean = false,
    selected: Boolean = false,
    canSelect: Boolean = false,
    highlighted: Boolean = false,
    onSelectToggle: () -> Unit = {},
    onCardClick: () -> Unit,
    onEdit: () -> Unit,
    onMore: () -> Unit,
    onViewLive: () -> Unit,
    onManage: () -> Unit,
    onDashboard: (() -> Unit)? = null,
    onWallSetup: (() -> Unit)? = null,
    onLongClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    // Clip comes before background and border so both follow the rounded corners; the highlight
    // border is added through then() only when `highlighted` is true.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.35f))
            .then(
                if (highlighted) Modifier.border(2.dp, Color(0xFFF28C26), RoundedCornerShape(14.dp)) else Modifier,
            )
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Only this header row handles taps and long-presses, so buttons in the action row below
        // do not also trigger onCardClick.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .combinedClickable(onClick = onCardClick, onLongClick = onLongClick),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The checkbox appears only in selection mode and only for rows the caller marked
            // selectable; checking it calls the same toggle as tapping the card.
            if (selectionMode && canSelect) {
                Checkbox(
                    checked = selected,
                    onCheckedChange = { onSelectToggle() },
                )
            }
            // The poster has a fixed 72 by 96 size with a locked aspect ratio, and
            // fallbackCoverUrl is passed for when the main cover URL cannot be used.
            PosterImage(
                url = dto.coverUrl(),
                modifier = Modifier
                    .width(72.dp)
                    .height(96.dp),
                fallbackUrl = dto.fallbackCoverUrl(),
                cornerRadius = 10,
                placeholderAspectRatio = 3f / 4f,
                lockAspectRatio = true,
            )
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // The title is limited to two lines and ends with an ellipsis, which keeps card
                // heights bounded.
                ThemedText(
                    text = dto.displayTitle(language),
                    language = language,
                    style = MaterialTheme.typography.titleMedium,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                // The badge text comes from InvitationStatusLabels, while its colour is chosen
                // from the raw status inside StatusBadge.
                StatusBadge(InvitationStatusLabels.display(dto.status, language), dto.status)
                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // take(10) keeps at most the first ten characters of the stored date, so a
                    // value with a time part is cut down; a shorter string is shown whole.
                    dto.eventDate?.take(10)?.let { date ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Icon(Icons.Default.CalendarToday, contentDescription = null, modifier = Modifier.size(14.dp))
                            ThemedText(text = date, language = language, style = MaterialTheme.typography.bodySmall)
                        }
                    }
                    // The view count appears whenever it is non-null, zero included, while
                    // confirmed and gift counts below appear only when they are greater than zero.
                    dto.viewCount?.let { views ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Icon(Icons.Default.Visibility, contentDescription = null, modifier = Modifier.size(14.dp))
                            ThemedText(text = views.toString(), language = language, style = MaterialTheme.typography.bodySmall)
                        }
                    }
                    dto.confirmedCount?.takeIf { it > 0 }?.let { confirmed ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Icon(Icons.Default.People, contentDescription = null, modifier = Modifier.size(14.dp))
                            ThemedText(text = confirmed.toString(), language = language, style = MaterialTheme.typography.bodySmall)
                        }
                    }
                    dto.giftCount?.takeIf { it > 0 }?.let { gifts ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Icon(Icons.Default.CardGiftcard, contentDescription = null, modifier = Modifier.size(14.dp))
                            ThemedText(text = gifts.toString(), language = language, style = MaterialTheme.typography.bodySmall)
                        }
                    }
                }
            }
        }

        // The rejection note shows only when the reason is non-blank after trimming and the
        // lowercased status is "rejected"; a reason on any other status is ignored.
        dto.rejectReason?.trim()?.takeIf { it.isNotEmpty() }?.let { reason ->
            if (dto.status?.lowercase() == "rejected") {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(10.dp))
                        .background(Color(0x14E53935))
                        .padding(10.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    // The heading is picked by language: AppLanguage.UG gets one fixed string, and
                    // every other language gets the other.
                    ThemedText(
                        text = if (language == AppLanguage.UG) "رەت قىلىش سەۋەبى" else "拒绝原因",
                        language = language,
                        style = MaterialTheme.typography.labelSmall,
                        color = Color(0xFFE53935),
                    )
                    ThemedText(
                        text = reason,
                        language = language,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }

        // The whole action row is left out in selection mode, so the card offers only selection
        // there. The row scrolls horizontally when its pills overflow the width.
        if (!selectionMode) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Edit follows the same permission check as the action sheet, and the More pill is
                // always shown.
                if (InvitationListPermissions.canEdit(dto)) {
                    InvitationCardActionButton(WeddingPlanStringRes.get(R.string.common_edit, language), Icons.Default.Edit, accent = false, onClick = onEdit)
                }
                InvitationCardActionButton(stringResource(R.string.invitations_more), Icons.Default.MoreHoriz, accent = false, onClick = onMore)
                // Live view, manage, dashboard and wall setup appear only when opensPublicView()
                // is true; dashboard and wall setup also need their optional callbacks to be
                // non-null.
                if (dto.opensPublicView()) {
                    InvitationCardActionButton(stringResource(R.string.invitation_enter_live), icon = null, accent = true, onClick = onViewLive)
                    InvitationCardActionButton(stringResource(R.string.rsvp_manage_title), icon = null, accent = false, onClick = onManage)
                    if (onDashboard != null) {
                        InvitationCardActionButton(
                            InvitationHostDashboardL10n.cardAction(language),
                            Icons.Default.BarChart,
                            accent = false,
                            onClick = onDashboard,
                        )
                    }
                    if (onWallSetup != null) {
                        InvitationCardActionButton(
                            stringResource(R.string.wall_setup_title),
                            icon = null,
                            accent = false,
                            onClick = onWallSetup,
                        )
                    }
                }
                // The spinner sits at the end of the action row while the parent marks this card
                // as being worked on.
                if (loading) {
                    CircularProgressIndicator(Modifier.size(18.dp))
                }
            }
        }
    }
}

/**
 * Pill-shaped action button: an accent pill has a filled background in the brand colour with white
 * content, and a plain pill uses the surface colours with a faint outline.
 */
@Composable
private fun InvitationCardActionButton(
    label: String,
    icon: ImageVector? = null,
    accent: Boolean = false,
    onClick: () -> Unit,
) {
    val language = LocalAppLanguage.current
    // A 999dp corner radius is far more than half the 32dp height, so the corners become fully
    // round.
    val shape = RoundedCornerShape(999.dp)
    val brandColor = colorResource(R.color.brand_primary)
    val bg = when {
        accent -> brandColor
        else -> MaterialTheme.colorScheme.surface
    }
    val fg = when {
        accent -> Color.White
        else -> MaterialTheme.colorScheme.onSurface
    }
    val borderColor = when {
        // The accent pill's filled background replaces the outline.
        accent -> Color.Transparent
        else -> MaterialTheme.colorScheme.outline.copy(alpha = 0.45f)
    }
    // Clip comes before background and clickable, so the fill and the ripple stay inside the pill.
    // Padding is applied after clickable, so the padded area still responds to taps.
    Row(
        modifier = Modifier
            .height(32.dp)
            .clip(shape)
            .background(bg)
            .border(1.dp, borderColor, shape)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Icons are optional; when present they take the same tint as the label, so they stay
        // readable on accent pills.
        if (icon != null) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(14.dp),
                tint = fg,
            )
        }
        // The label is held to one line with an ellipsis so the pill keeps its fixed height.
        ThemedText(
            text = label,
            language = language,
            style = MaterialTheme.typography.labelSmall,
            color = fg,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * Coloured status chip. The status is lowercased before matching, so "Published" and "published"
 * get the same colour, and null or any unlisted status falls to the last branch.
 */
@Composable
private fun StatusBadge(label: String, status: String?) {
    val language = LocalAppLanguage.current
    val color = when (status?.lowercase()) {
        "rejected" -> Color(0xFFC62828)
        "cancelled" -> Color.Gray
        "reviewing" -> Color(0xFFF57C00)
        "published" -> Color(0xFF2E7D32)
        else -> Color(0xFF1565C0)
    }
    // The background is applied before padding, so the 12% tint of the status colour also covers
    // the padded area around the text.
    ThemedText(
        text = label,
        language = language,
        style = MaterialTheme.typography.labelMedium,
        color = color,
        fontWeight = FontWeight.Medium,
        modifier = Modifier
            .background(
                color.copy(alpha = .12f),
                androidx.compose.foundation.shape.RoundedCornerShape(999.dp)
            )
            .padding(horizontal = 8.dp, vertical = 2.dp)
    )
}
