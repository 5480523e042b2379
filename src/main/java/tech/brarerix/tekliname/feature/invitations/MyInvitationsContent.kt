/*
 * Shows a user's invitations in one of three states: a full-screen spinner, an empty message, or a
 * lazy list of invitation cards with an optional footer spinner. Tab chips set the view model's
 * selected tab. The caller owns the selection state, the highlighted row and the row chosen for
 * actions as MutableState holders, and the row callbacks write to these directly. A long press is
 * what first turns selection mode on.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.InvitationListPermissions
import tech.brarerix.tekliname.core.models.InvitationListTab
import tech.brarerix.tekliname.core.models.MyInvitationListItemDto
import tech.brarerix.tekliname.ui.L10nText

/**
 * This is a BoxScope extension, so it must be called inside a Box. The caller also reads the four
 * MutableState arguments, so it sees the changes that taps and long presses make here.
 */
@Composable
internal fun BoxScope.MyInvitationsContent(
    vm: MyInvitationsViewModel,
    state: MyInvitationsUiState,
    displayItems: List<MyInvitationListItemDto>,
    listState: LazyListState,
    appLanguage: AppLanguage,
    onOpenPublic: (Int) -> Unit,
    onOpenEditor: (id: Int, workspaceId: Int?) -> Unit,
    onOpenManage: (Int) -> Unit,
    onOpenHostDashboard: (Int) -> Unit,
    onOpenWallSetup: (Int) -> Unit,
    isSelectionMode: MutableState<Boolean>,
    selectedIds: MutableState<Set<Int>>,
    activeHighlightId: MutableState<Int?>,
    actionItem: MutableState<MyInvitationListItemDto?>,
) {
    // The full-screen spinner appears only while loading with no items yet. Once state.items has
    // entries, a reload keeps the list visible.
    if (state.isLoading && state.items.isEmpty()) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
    } else if (vm.displayItems(state.selectedTab).isEmpty()) {
        // The empty message depends on vm.displayItems for the selected tab, while the rows come
        // from the displayItems argument. Both must describe the same list for the message and the
        // rows to agree.
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            L10nText(R.string.invitations_empty, language = appLanguage)
        }
    } else {
        LazyColumn(
            state = listState,
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Keying by id lets animateItem keep each row's state with its item when rows move or
            // are removed.
            items(displayItems, key = { it.id }) { item ->
                Column(Modifier.animateItem()) {
                    MyInvitationRow(
                        item = item,
                        appLanguage = appLanguage,
                        isSelectionMode = isSelectionMode.value,
                        isSelected = item.numericId() in selectedIds.value,
                        isActiveHighlight = activeHighlightId.value == item.numericId(),
                        onClick = {
                            if (isSelectionMode.value) {
                                // In selection mode, a tap builds a ToggleSelectedIdAction for
                                // this row's id and the shared set, then invokes it at once. The
                                // row is not opened.
                                ToggleSelectedIdAction(item.numericId(), selectedIds)()
                            } else {
                                // Outside selection mode, a tap only records the row in
                                // actionItem. Whatever observes that state decides what to show.
                                actionItem.value = item
                            }
                        },
                        onLongPress = {
                            if (!isSelectionMode.value) {
                                // The first long press starts a fresh selection holding only this
                                // row. For example, leftover ids {3, 7} become {5} when row 5 is
                                // long-pressed.
                                isSelectionMode.value = true
                                selectedIds.value = setOf(
                                    item.numericId(),
                                )
                            } else {
                                ToggleSelectedIdAction(item.numericId(), selectedIds)()
                            }
                        },
                        onOpenPublic = onOpenPublic,
                        onOpenEditor = onOpenEditor,
                        onOpenManage = onOpenManage,
                        onOpenHostDashboard = onOpenHostDashboard,
                        onOpenWallSetup = onOpenWallSetup,
                    )
                }
            }
            // A single small spinner is added after the rows while more items load or a batch
            // delete runs.
            if (state.isLoadingMore || state.isBatchDeleting) {
                item {
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        CircularProgressIndicator(
                            Modifier.size(24.dp),
                            strokeWidth = 2.dp,
                        )
                    }
                }
            }
        }
    }
}

// One filter chip per tab; the chip of the currently selected tab is checked.
@Composable
internal fun MyInvitationsTabs(
    vm: MyInvitationsViewModel,
    state: MyInvitationsUiState,
    tabs: List<InvitationListTab>,
    appLanguage: AppLanguage,
) {
    LazyRow {
        items(tabs) { tab ->
            FilterChip(
                selected = state.selectedTab == tab,
                onClick = { vm.selectTab(tab) },
                label = { Text(tabLabel(tab, appLanguage)) },
            )
        }
    }
}

private fun tabLabel(tab: InvitationListTab, language: AppLanguage): String {
    // The when has no else branch, so adding an InvitationListTab value breaks compilation until
    // it gets a label here.
    return when (tab) {
        InvitationListTab.ALL -> WeddingPlanStringRes.get(R.string.invitations_tab_all, language)
        InvitationListTab.DRAFT -> WeddingPlanStringRes.get(R.string.invitations_tab_draft, language)
        InvitationListTab.PUBLISHED -> WeddingPlanStringRes.get(R.string.invitations_tab_published, language)
        // These three tabs use the tab's own label function, while the three above read string
        // resources through WeddingPlanStringRes.
        InvitationListTab.REVIEWING,
        InvitationListTab.REJECTED,
        InvitationListTab.CANCELLED,
        -> tab.label(language)
    }
}

/** One row of the list: the invitation card, wired to the row's tap, long press and actions. */
@Composable
private fun MyInvitationRow(
    item: MyInvitationListItemDto,
    appLanguage: AppLanguage,
    isSelectionMode: Boolean,
    isSelected: Boolean,
    isActiveHighlight: Boolean,
    onClick: () -> Unit,
    onLongPress: () -> Unit,
    onOpenPublic: (Int) -> Unit,
    onOpenEditor: (id: Int, workspaceId: Int?) -> Unit,
    onOpenManage: (Int) -> Unit,
    onOpenHostDashboard: (Int) -> Unit,
    onOpenWallSetup: (Int) -> Unit,
) {
    // The id is computed once and captured by every navigation lambda below.
    val id = item.numericId()
    // The select toggle, card tap and more button all share onClick, so they behave alike and
    // depend only on selection mode. Selectability comes from InvitationListPermissions.canDelete,
    // and the editor receives resolvedTemplateId as its workspaceId argument.
    InvitationListCard(
        dto = item,
        language = appLanguage,
        loading = false,
        selectionMode = isSelectionMode,
        selected = isSelected,
        canSelect = InvitationListPermissions.canDelete(item),
        highlighted = isActiveHighlight,
        onSelectToggle = onClick,
        onCardClick = onClick,
        onEdit = { onOpenEditor(id, item.resolvedTemplateId()) },
        onMore = onClick,
        onViewLive = { onOpenPublic(id) },
        onManage = { onOpenManage(id) },
        onDashboard = { onOpenHostDashboard(id) },
        onWallSetup = { onOpenWallSetup(id) },
        onLongClick = onLongPress,
    )
}
