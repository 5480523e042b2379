package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AssistChip
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.InvitationListPermissions
import tech.brarerix.tekliname.core.models.InvitationListTab
import tech.brarerix.tekliname.core.models.MyInvitationListItemDto
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

/**
 * Lists the user's invitations for the selected tab. It offers selection mode for batch delete and
 * confirm dialogs for cancel, delete and unpublish. initialStatus picks the first tab when
 * InvitationListTab.fromStatus maps it to one; otherwise the current tab is loaded.
 * highlightInvitationId scrolls to one card and marks it.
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
    val context = LocalContext.current
    // The view model outlives recomposition, so list data and the selected tab live there, while
    // dialog and selection state below are remembered UI state only.
    val vm: MyInvitationsViewModel = viewModel(factory = MyInvitationsViewModel.factory(context))
    val ui by vm.state.collectAsState()
    var showFilterSheet by remember { mutableStateOf(false) }
    var actionTarget by remember { mutableStateOf<MyInvitationListItemDto?>(null) }
    var pendingCancel by remember { mutableStateOf<MyInvitationListItemDto?>(null) }
    var pendingDelete by remember { mutableStateOf<MyInvitationListItemDto?>(null) }
    var pendingUnpublish by remember { mutableStateOf<MyInvitationListItemDto?>(null) }
    var cancelReason by remember { mutableStateOf("") }
    var isSelectionMode by remember { mutableStateOf(false) }
    var selectedIds by remember { mutableStateOf(setOf<Int>()) }
    var pendingBatchDelete by remember { mutableStateOf(false) }
    // Lets the language effect below skip reloading until the initial effect has started the first
    // load.
    var didApplyInitialFilter by remember { mutableStateOf(false) }
    var activeHighlightId by remember { mutableStateOf(highlightInvitationId) }
    // Recomputed on every recomposition. The remembers below key on it, so they recompute only
    // when the list compares unequal to the previous one.
    val displayItems = vm.displayItems(ui.selectedTab)
    val deletableItems =
        remember(displayItems) {
            displayItems.filter { InvitationListPermissions.canDelete(it) }
        }
    // Select all draws from this set, so it never adds an item that cannot be deleted.
    val deletableIds =
        remember(deletableItems) {
            deletableItems
                .map { it.numericId() }
                .toSet()
        }
    val listState = rememberLazyListState()

    // Runs once per entry into composition. A status that maps to a tab is applied through
    // selectTab; otherwise loadIfNeeded loads the current tab.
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

    // Clears the selection whenever the tab changes, so IDs chosen on one tab cannot be
    // batch-deleted from another. It also runs on first composition, where the selection is
    // already empty.
    LaunchedEffect(ui.selectedTab) {
        isSelectionMode = false
        selectedIds = emptySet()
    }

    // Reloads when the language changes. On first composition the flag check leaves loading to the
    // initial effect.
    LaunchedEffect(language) {
        if (didApplyInitialFilter) {
            vm.loadIfNeeded()
        }
    }

    // Re-runs whenever the list or the highlight changes. If the item is not loaded yet,
    // indexOfFirst gives -1 and nothing scrolls; a later list that contains it triggers the
    // scroll. The highlight stays set here, so each new list that still holds the item scrolls
    // back to it.
    LaunchedEffect(displayItems, activeHighlightId) {
        val targetId = activeHighlightId ?: return@LaunchedEffect
        // The LazyColumn holds only displayItems, so this index is the item's position in the
        // list. Adding headers or other items above the cards would shift it.
        val index = displayItems.indexOfFirst { it.numericId() == targetId }
        if (index >= 0) {
            listState.animateScrollToItem(index)
        }
    }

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
            vm.clearMessages()
        }
    }

    // Every way out of this dialog resets cancelReason, so the next cancel dialog starts with an
    // empty field. An empty reason is passed to cancel as is.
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

    // The confirm button copies selectedIds before clearing it, so deleteBatch still receives the
    // chosen IDs after selection mode ends. The title count reads the live selection while the
    // dialog is open.
    if (pendingBatchDelete) {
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

    // Each action closes the sheet first. Destructive actions then open their confirm dialog for
    // the same item, while edit navigates at once.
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
                TextButton(
                    onClick = {
                        actionTarget = null
                        onOpenEditor(item.numericId(), item.eventTypeId)
                    },
                ) { L10nText(R.string.invitations_action_edit, language = language) }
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

    // Offers the same tabs as the chip row below; picking one also closes the sheet.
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
                InvitationListTab.entries.forEach { tab ->
                    FilterChip(
                        selected = ui.selectedTab == tab,
                        onClick = {
                            vm.selectTab(tab)
                            showFilterSheet = false
                        },
                        label = { L10nText(tab.titleRes, language = language) },
                    )
                }
            }
        }
    }

    Scaffold(
        topBar = {
            if (isSelectionMode) {
                // Delete stays disabled when nothing is selected or while loading, so a batch
                // cannot start during a load.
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
                                        // Acts as a toggle. With deletable {1,2,3}, a selection of
                                        // {1,2,3} becomes {} and a selection of {1,2} becomes
                                        // {1,2,3}. With no deletable IDs containsAll is true, so
                                        // this branch clears.
                                        emptySet()
                                    } else {
                                        // Replaces the selection rather than adding to it, so any
                                        // selected ID outside deletableIds is dropped.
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
                TopAppBar(title = { L10nText(R.string.invitations_title, language = language) })
            }
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
        ) {
            // The stats row appears only when overviewStats is present.
            ui.overviewStats?.let { stats -> StatsRow(stats, language) }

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
                // Selection mode is offered only when at least one shown item can be deleted.
                if (deletableItems.isNotEmpty()) {
                    item {
                        AssistChip(
                            onClick = { isSelectionMode = true },
                            label = { L10nText(R.string.invitations_select, language = language) },
                        )
                    }
                }
            }

            LazyRow(
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                items(InvitationListTab.entries) { tab ->
                    FilterChip(
                        selected = ui.selectedTab == tab,
                        onClick = { vm.selectTab(tab) },
                        label = { L10nText(tab.titleRes, language = language) },
                    )
                }
            }

            PullToRefreshBox(
                isRefreshing = ui.isRefreshing,
                onRefresh = vm::refresh,
                modifier = Modifier.fillMaxSize(),
            ) {
                when {
                    // The empty message waits until loading ends, so an empty list during a load
                    // shows a blank list instead of the message.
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
                            // Keys must be unique within the list, and stable keys let animateItem
                            // move cards when the list changes. Keys use id, while selection and
                            // highlight use numericId().
                            items(displayItems, key = { it.id }) { item ->
                                InvitationListCard(
                                    item = item,
                                    language = language,
                                    isSelectionMode = isSelectionMode,
                                    isSelected = selectedIds.contains(item.numericId()),
                                    isDeletable = deletableIds.contains(item.numericId()),
                                    isFiltered = activeHighlightId == item.numericId(),
                                    onSelect = {
                                        selectedIds =
                                            if (selectedIds.contains(item.numericId())) {
                                                selectedIds - item.numericId()
                                            } else {
                                                selectedIds + item.numericId()
                                            }
                                    },
                                    onClick = {
                                        if (isSelectionMode && InvitationListPermissions.canDelete(item)) {
                                            // In selection mode a tap toggles only deletable
                                            // items. A tap on any other item falls through and
                                            // opens it, even while selecting.
                                            selectedIds =
                                                if (selectedIds.contains(item.numericId())) {
                                                    selectedIds - item.numericId()
                                                } else {
                                                    selectedIds + item.numericId()
                                                }
                                        } else if (ui.selectedTab.showsManageAction || item.status == "published") {
                                            // Opens management when the tab offers it or the
                                            // item's status is "published"; any other item opens
                                            // the public view.
                                            onOpenManage(item.numericId())
                                        } else {
                                            onOpenPublic(item.numericId())
                                        }
                                    },
                                    onLongClick = {
                                        if (InvitationListPermissions.canDelete(item)) {
                                            // A long press enters selection mode and toggles the
                                            // item. Items that cannot be deleted ignore the long
                                            // press.
                                            isSelectionMode = true
                                            selectedIds =
                                                if (selectedIds.contains(item.numericId())) {
                                                    selectedIds - item.numericId()
                                                } else {
                                                    selectedIds + item.numericId()
                                                }
                                        }
                                    },
                                    onMoreClick = { actionTarget = item },
                                    modifier = Modifier.animateItem(),
                                )
                            }
                        }
                }
            }
        }
    }
}
