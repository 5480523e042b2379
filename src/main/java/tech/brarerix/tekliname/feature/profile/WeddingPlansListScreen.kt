/*
 * Shows the user's wedding plans as a list filtered by tab, with opening, editing, invitation
 * links, single deletion and multi-select batch deletion. Items, the active tab, loading and
 * errors come from WeddingPlansViewModel, while the screen keeps its own state for the current
 * selection and for which confirmation dialog is open. PlanListTabBar reports tab choices to the
 * view model, and each plan is drawn by WeddingPlanRow, which gets its tags from PlanListTags and
 * its segment counts from PlanStatBlock. Every deletion passes through a confirmation dialog
 * before the view model is called. Plans whose canDelete is false can never be selected; their
 * delete button opens an explanation dialog instead.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WeddingPlanItemDto
import tech.brarerix.tekliname.core.models.WeddingPlanListLabels
import tech.brarerix.tekliname.core.models.WeddingPlanListTab
import tech.brarerix.tekliname.ui.ThemedText

/**
 * Entry screen for the plan list. Navigation is left to the caller through onOpenPlan, onCreate,
 * onEdit and onOpenInvitation. onEdit and onOpenInvitation may be null, and then the matching row
 * buttons and tag clicks are not offered. controller is only read to decide when to reload, so
 * passing null still works but reloads less often.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WeddingPlansListScreen(
    language: AppLanguage,
    controller: NavHostController? = null,
    onOpenPlan: (Int) -> Unit,
    onCreate: () -> Unit,
    onEdit: ((Int) -> Unit)? = null,
    onOpenInvitation: ((Int) -> Unit)? = null,
) {
    // The view model is scoped to the current ViewModelStoreOwner and built by the factory from
    // the context, so it is shared across recompositions of this screen.
    val viewModel: WeddingPlansViewModel = viewModel(
        factory = WeddingPlansViewModel.factory(LocalContext.current),
    )
    // Reading state through collectAsState recomposes the screen whenever the view model emits a
    // new state.
    val state by viewModel.state.collectAsState()
    val context = LocalContext.current

    // This is read at each composition and used below as the key of the reload effect.
    val backStackEntry = controller?.currentBackStackEntry

    // At most one of these two is non-null at a time in normal use: planToDelete opens the delete
    // confirmation and deleteBlockedPlan opens the explanation for a plan that cannot be deleted.
    var planToDelete by remember { mutableStateOf<WeddingPlanItemDto?>(null) }
    var deleteBlockedPlan by remember { mutableStateOf<WeddingPlanItemDto?>(null) }
    // Selection state lives only in this composable. It is not saved across configuration changes,
    // and it is cleared when the tab changes, on batch delete, and by the close icon.
    var isSelectionMode by remember { mutableStateOf(false) }
    var selectedIds by remember { mutableStateOf(emptySet<Int>()) }
    // When true, the batch delete confirmation is shown. It is only set from the top bar delete
    // button while at least one id is selected.
    var pendingBatchDelete by remember { mutableStateOf(false) }

    // Recomputed only when the item list or the active tab changes, so rows, the empty check and
    // the selectable set all come from one consistent list.
    val filtered = remember(state.items, state.activeTab) { viewModel.filteredItems() }
    // A null canDelete counts as deletable, so only an explicit false removes a plan. For example,
    // flags of true, null and false keep the first two plans.
    val deletableFiltered = remember(filtered) {
        filtered.filter { it.canDelete != false }
    }
    // Ids of the selectable plans on the current tab. Select all assigns this set, and its size is
    // compared with the selection size to tell whether everything is already selected.
    val deletableIds = remember(deletableFiltered) {
        deletableFiltered.map { it.id }.toSet()
    }

    // Leaving the current tab drops any selection made on it.
    LaunchedEffect(state.activeTab) {
        isSelectionMode = false
        selectedIds = emptySet()
    }

    // Reloads whenever the back stack entry changes, for example on returning to this screen from
    // a plan editor. With a null controller the key stays null, so load runs once when the screen
    // enters composition.
    LaunchedEffect(backStackEntry) {
        viewModel.load()
    }

    // In the confirm action, the selected ids are copied to a local before selectedIds is reset to
    // empty. Without that copy, deleteBatch would receive the cleared set and delete nothing.
    if (pendingBatchDelete) {
        AlertDialog(
            onDismissRequest = { pendingBatchDelete = false },
            title = { Text(deleteSelectedTitle(language, selectedIds.size)) },
            confirmButton = {
                TextButton(
                    onClick = {
                        val ids = selectedIds
                        isSelectionMode = false
                        selectedIds = emptySet()
                        pendingBatchDelete = false
                        viewModel.deleteBatch(ids, context)
                    },
                ) {
                    Text(WeddingPlanListLabels.deleteBtn(language))
                }
            },
            dismissButton = {
                TextButton(onClick = { pendingBatchDelete = false }) {
                    Text(LanguageManager.text("Huoqu", "Бекор", "Отмена", "Bekor"))
                }
            },
        )
    }

    // The top bar swaps between a selection bar and the normal title bar depending on
    // isSelectionMode. The body below is the same in both modes.
    Scaffold(
        topBar = {
            if (isSelectionMode) {
                // The selection bar shows the selection count, a close icon that leaves selection
                // mode and clears the selection, a select-all toggle and the delete action.
                TopAppBar(
                    title = {
                        Text(selectedRemoveTitle(language, selectedIds.size))
                    },
                    navigationIcon = {
                        IconButton(
                            onClick = {
                                isSelectionMode = false
                                selectedIds = emptySet()
                            },
                        ) {
                            Icon(Icons.Filled.Close, contentDescription = null)
                        }
                    },
                    actions = {
                        TextButton(
                            onClick = {
                                if (selectedIds.size == deletableIds.size) {
                                    // The selection size equals the number of deletable ids, for
                                    // example 3 of 3, so the toggle clears the selection.
                                    selectedIds = emptySet()
                                } else {
                                    // Otherwise, for example with 1 of 3 selected, every deletable
                                    // id on the current tab is selected at once.
                                    selectedIds = deletableIds
                                }
                            },
                        ) {
                            // The label uses the same size test as the click handler, so the
                            // button text always describes what the next tap will do.
                            Text(
                                if (selectedIds.size == deletableIds.size) {
                                    LanguageManager.text("Barchasini bekor qilish", "Бекор қилиш", "Снять все", "Барчасини бекор қилиш")
                                } else {
                                    LanguageManager.text("Hammasini tanlash", "Ҳаммасини танлаш", "Выбрать все", "Ҳаммасини танлаш")
                                },
                            )
                        }
                        TextButton(
                            onClick = {
                                if (selectedIds.isNotEmpty()) pendingBatchDelete = true
                            },
                            enabled = selectedIds.isNotEmpty() && !state.isLoading,
                        ) {
                            // Disabled while nothing is selected or while a load is running. The
                            // click handler checks for an empty selection again before opening the
                            // confirmation.
                            Text(
                                LanguageManager.text("O'chirish", "Ўчириш", "Удалить", "Ўчириш"),
                                color = MaterialTheme.colorScheme.error,
                            )
                        }
                    },
                )
            } else {
                // In normal mode the title bar offers a create action, plus a select action when
                // the current tab holds at least one deletable plan.
                TopAppBar(
                    title = { Text(WeddingPlanListLabels.title(language)) },
                    actions = {
                        if (deletableFiltered.isNotEmpty()) {
                            // Hidden when no plan on the tab can be deleted, because selection
                            // mode would then have nothing to select.
                            TextButton(
                                onClick = {
                                    isSelectionMode = true
                                },
                            ) {
                                Text(
                                    LanguageManager.text(
                                        "Tanlash",
                                        "Танлаш",
                                        "Выбрать",
                                        "Танлаш",
                                    ),
                                )
                            }
                        }
                        TextButton(onClick = onCreate) {
                            Text(WeddingPlanListLabels.newBtn(language))
                        }
                    },
                )
            }
        },
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // PlanListHead and the top bar both call onCreate, so a new plan can be started from
            // either place.
            PlanListHead(language = language, onCreate = onCreate)
            // Tab counts and tab switching go straight to the view model. Changing the tab changes
            // state.activeTab, which clears the selection through the effect above.
            PlanListTabBar(
                language = language,
                selectedTab = state.activeTab,
                countOf = viewModel::tabCount,
                onSelect = viewModel::setActiveTab,
            )

            HorizontalDivider()

            // The empty message appears only when the filtered list is empty and no load is
            // running. While loading with no items, the else branch shows an empty list instead.
            when {
                filtered.isEmpty() && !state.isLoading -> {
                    // The ALL tab being empty means there are no plans at all, so the full empty
                    // state is shown. Other tabs get a one-line message for that tab.
                    if (state.activeTab == WeddingPlanListTab.ALL) {
                        WeddingPlansEmptyState(
                            language = language,
                            modifier = Modifier.fillMaxSize(),
                        )
                    } else {
                        Column(
                            modifier = Modifier.fillMaxSize(),
                            verticalArrangement = Arrangement.Center,
                        ) {
                            Text(
                                WeddingPlanListLabels.emptyTabTitle(language, state.activeTab),
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 4.dp),
                                textAlign = TextAlign.Center,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodyMedium,
                            )
                        }
                    }
                }
                else -> {
                    // The list keeps its own scroll state. The outer Column supplies padding and
                    // spacing around it.
                    LazyColumn(
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        contentPadding = androidx.compose.foundation.layout.PaddingValues(
                            vertical = 4.dp,
                        ),
                    ) {
                        // Keying items by plan id lets Compose keep each row's state tied to its
                        // plan when the list changes order or loses items.
                        items(filtered, key = { it.id }) { dto ->
                            WeddingPlanRow(
                                dto = dto,
                                language = language,
                                isSelectionMode = isSelectionMode,
                                isSelected = dto.id in selectedIds,
                                canSelect = dto.canDelete != false,
                                onClick = {
                                    if (isSelectionMode) {
                                        // Clicks on non-deletable plans do nothing in selection
                                        // mode. A deletable plan is toggled: for example, tapping
                                        // plan 5 removes it from {5, 7}, leaving {7}, and tapping
                                        // it again adds it back.
                                        if (dto.canDelete != false) {
                                            selectedIds =
                                                if (dto.id in selectedIds) {
                                                    selectedIds - dto.id
                                                } else {
                                                    selectedIds + dto.id
                                                }
                                        }
                                    } else {
                                        // Outside selection mode, a row tap opens the plan.
                                        onOpenPlan(dto.id)
                                    }
                                },
                                onEdit = if (isSelectionMode || onEdit == null) null else ({ onEdit(dto.id) }),
                                onOpenInvitation = dto.relatedInvitationId?.let { invitationId ->
                                    if (isSelectionMode || onOpenInvitation == null) {
                                        null
                                    } else {
                                        { onOpenInvitation(invitationId) }
                                    }
                                },
                                onDelete = if (isSelectionMode) {
                                    // Three cases. In selection mode there is no delete button. A
                                    // plan with canDelete false gets a button that opens the
                                    // explanation dialog. All other plans get a button that opens
                                    // the delete confirmation.
                                    null
                                } else if (dto.canDelete == false) {
                                    { deleteBlockedPlan = dto }
                                } else {
                                    { planToDelete = dto }
                                },
                            )
                        }
                    }
                }
            }
        }
    }

    // Shown whenever the state carries an error message. Both the OK button and dismissing outside
    // the dialog call dismissError, which is relied on to clear the message and close the dialog.
    state.errorMessage?.let { message ->
        AlertDialog(
            onDismissRequest = viewModel::dismissError,
            title = { Text(WeddingPlanListLabels.errorTitle(language)) },
            text = { Text(message) },
            confirmButton = {
                TextButton(onClick = viewModel::dismissError) {
                    Text(WeddingPlanListLabels.okBtn(language))
                }
            },
        )
    }

    // Explains why a plan cannot be deleted. The plan's own hint is used when it is not blank;
    // otherwise a generic hint from string resources is shown.
    deleteBlockedPlan?.let { plan ->
        AlertDialog(
            onDismissRequest = { deleteBlockedPlan = null },
            title = {
                Text(WeddingPlanListLabels.deleteBlockedTitle(language))
            },
            text = {
                Text(
                    plan.deleteBlockHint(language).takeIf { it.isNotBlank() }
                        ?: stringResource(R.string.wedding_plans_delete_hint),
                )
            },
            confirmButton = {
                TextButton(onClick = { deleteBlockedPlan = null }) {
                    Text(LanguageManager.text("Tushunarli", "Тушунарли", "Понятно", "Тушунарли"))
                }
            },
        )
    }

    // Asks for confirmation before deleting one plan. A blank display title falls back to the id,
    // so plan 42 with no title is shown as "#42".
    planToDelete?.let { plan ->
        AlertDialog(
            onDismissRequest = { planToDelete = null },
            title = { Text(WeddingPlanListLabels.deleteTitle(language)) },
            text = {
                val name = plan.displayTitle(language).ifBlank {
                    "#${plan.id}"
                }
                Text(deleteConfirmBody(language, name))
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.deletePlan(plan.id)
                        planToDelete = null
                    },
                ) {
                    Text(WeddingPlanListLabels.deleteBtn(language))
                }
            },
            dismissButton = {
                TextButton(onClick = { planToDelete = null }) {
                    Text(LanguageManager.text("Huoqu", "Бекор", "Отмена", "Bekor"))
                }
            },
        )
    }
}

/**
 * Row shown above the tabs with a short hint and a create button, which calls the same onCreate as
 * the top bar.
 */
@Composable
private fun PlanListHead(
    language: AppLanguage,
    onCreate: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight lets the hint take all width the button does not need, so a long hint wraps
        // instead of pushing the button off screen.
        Text(
            text = WeddingPlanListLabels.createHint(language),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.weight(1f),
        )
        Button(onClick = onCreate) {
            Text(WeddingPlanListLabels.newBtn(language))
        }
    }
}

/**
 * Horizontally scrolling row of pill-shaped tabs, so any number of tabs fits on narrow screens.
 * countOf is called once per tab on each composition. Tapping a tab only calls onSelect; the
 * highlight moves when the caller passes a new selectedTab.
 */
@Composable
internal fun PlanListTabBar(
    language: AppLanguage,
    selectedTab: WeddingPlanListTab,
    countOf: (WeddingPlanListTab) -> Int,
    onSelect: (WeddingPlanListTab) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Tabs appear in the enum's declaration order.
        WeddingPlanListTab.entries.forEach { tab ->
            val tabCount = countOf(tab)
            // Empty tabs other than ALL are hidden.
            if (tab == WeddingPlanListTab.ALL || tabCount > 0) {
                val isSelected = tab == selectedTab
                // A corner radius of 999.dp is larger than half the chip height, so the shape
                // renders as a full pill. The selected tab is filled with the primary color and
                // the others use an 8% alpha tint.
                Surface(
                    onClick = { onSelect(tab) },
                    shape = RoundedCornerShape(999.dp),
                    color = if (isSelected) {
                        MaterialTheme.colorScheme.primary
                    } else {
                        MaterialTheme.colorScheme.primary.copy(alpha = 0.08f)
                    },
                ) {
                    Row(
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                    ) {
                        Text(
                            text = tab.label(language),
                            color = if (isSelected) {
                                MaterialTheme.colorScheme.onPrimary
                            } else {
                                MaterialTheme.colorScheme.primary
                            },
                            style = MaterialTheme.typography.labelMedium,
                        )
                        // The count is omitted when it is zero. With the hiding rule above, this
                        // only affects ALL: an empty ALL tab shows its label with no number.
                        if (tabCount > 0) {
                            Text(
                                text = tabCount.toString(),
                                color = if (isSelected) {
                                    MaterialTheme.colorScheme.onPrimary
                                } else {
                                    MaterialTheme.colorScheme.primary
                                },
                                style = MaterialTheme.typography.labelSmall,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Card for one plan. Every action arrives as a nullable callback, and a null callback hides its
 * button, so the caller decides what is offered in each mode. canSelect only matters in selection
 * mode, where it controls the checkbox and whether the card reacts to clicks.
 */
@Composable
internal fun WeddingPlanRow(
    dto: WeddingPlanItemDto,
    language: AppLanguage,
    isSelectionMode: Boolean = false,
    isSelected: Boolean = false,
    canSelect: Boolean = true,
    onClick: () -> Unit,
    onEdit: (() -> Unit)?,
    onOpenInvitation: (() -> Unit)? = null,
    onDelete: (() -> Unit)?,
) {
    // The card is clickable outside selection mode, and in selection mode only when the plan can
    // be selected. A non-selectable card in selection mode ignores taps.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .then(
                if (!isSelectionMode || canSelect) {
                    Modifier.clickable(onClick = onClick)
                } else {
                    Modifier
                },
            ),
        shape = RoundedCornerShape(12.dp),
        tonalElevation = 1.dp,
    ) {
        Row(
            modifier = Modifier.padding(14.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // The checkbox is enabled only when the plan can be selected. Checking it calls the
            // same onClick as a tap on the card, so both paths toggle the selection in the same
            // way.
            if (isSelectionMode) {
                Checkbox(
                    checked = isSelected,
                    onCheckedChange = { if (canSelect) onClick() },
                    enabled = canSelect,
                )
            }
            // The weighted column takes the width left after the optional checkbox.
            Column(
                modifier = Modifier
                    .weight(1f),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Title and status chip share one line. The title is weighted, so it wraps
                    // while the chip keeps its natural width at the end.
                    ThemedText(
                        text = dto.displayTitle(language),
                        modifier = Modifier.weight(1f),
                        language = language,
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Text(
                        text = dto.statusLabel(language),
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.labelSmall,
                        modifier = Modifier
                            .clip(RoundedCornerShape(999.dp))
                            .background(
                                MaterialTheme.colorScheme.primary.copy(alpha = 0.12f),
                            )
                            .padding(horizontal = 8.dp, vertical = 2.dp),
                    )
                }

                // The couple line, countdown, status hint, progress and update time are each shown
                // only when the plan returns a non-null text for them.
                dto.displayCoupleLine(language)?.let { couple ->
                    ThemedText(
                        text = couple,
                        language = language,
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }

                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    ThemedText(
                        text = dto.eventTypeLabel(language),
                        language = language,
                        style = MaterialTheme.typography.labelSmall,
                        modifier = Modifier
                            .clip(RoundedCornerShape(999.dp))
                            .background(
                                MaterialTheme.colorScheme.surfaceVariant,
                            )
                            .padding(horizontal = 8.dp, vertical = 2.dp),
                    )
                    // A region label that is null or blank is skipped, so no empty text takes
                    // space in the row.
                    dto.regionLabel?.takeIf { it.isNotBlank() }?.let { regionText ->
                        ThemedText(
                            text = regionText,
                            language = language,
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }

                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    Text(
                        text = dto.displayDate(language),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    dto.daysUntilLabel(language)?.let { countdown ->
                        Text(
                            text = countdown,
                            color = MaterialTheme.colorScheme.primary,
                            style = MaterialTheme.typography.labelMedium,
                        )
                    }
                }

                dto.statusHint(language)?.let { hint ->
                    Text(
                        text = hint,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }

                // A null segment count is treated as zero. With zero segments, the stats and
                // progress bar give way to a one-line summary.
                val segments = dto.segmentCount ?: 0
                if (segments > 0) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        PlanStatBlock(
                            value = segments,
                            label = WeddingPlanListLabels.statSegments(language),
                        )
                        // A null booked count shows as 0. Booked figures are green and pending
                        // figures are orange, so the three blocks read apart at a glance.
                        PlanStatBlock(
                            value = dto.segmentsBooked ?: 0,
                            label = WeddingPlanListLabels.statBooked(language),
                            color = Color(0xFF2E7D32),
                        )
                        PlanStatBlock(
                            value = dto.resolvedSegmentsPending,
                            label = WeddingPlanListLabels.statPending(language),
                            color = Color(0xFFEF6C00),
                        )
                    }
                    dto.progressLabel(language)?.let { progress ->
                        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                            // The percentage is divided by 100 because the indicator expects a
                            // fraction, so 45 fills 0.45 of the bar.
                            androidx.compose.material3.LinearProgressIndicator(
                                progress = { dto.progressPercent() / 100f },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(6.dp)
                                    .clip(RoundedCornerShape(999.dp)),
                            )
                            Text(
                                text = progress,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.labelSmall,
                            )
                        }
                    }
                } else {
                    // Text shown instead of the stats when the plan has no segments.
                    Text(
                        text = dto.segmentSummaryText(language),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }

                // The update time is shown after a localized prefix, joined by one space.
                dto.updatedAtLabel(language)?.let { updated ->
                    Text(
                        text = WeddingPlanListLabels.updatedPrefix(language) + " " + updated,
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.outline,
                    )
                }

                // An inline hint appears only when canDelete is explicitly false and the hint is
                // not blank. A null canDelete shows nothing.
                if (dto.canDelete == false) {
                    dto.deleteBlockHint(language).takeIf {
                        it.isNotBlank()
                    }?.let { hint ->
                        Text(
                            text = hint,
                            style = MaterialTheme.typography.bodySmall,
                            color = Color(0xFFEF6C00),
                        )
                    }
                }

                // Tags are drawn on every card. The invitation tag is only clickable when
                // onOpenInvitation is non-null, and the screen passes null in selection mode.
                PlanListTags(dto = dto, language = language, onOpenInvitation = onOpenInvitation)

                // The action row is left out when both callbacks are null, as in selection mode
                // with no edit callback. When only one is present, its weight fills the whole row.
                if (onEdit != null || onDelete != null) {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        if (onEdit != null) {
                            OutlinedButton(
                                onClick = onEdit,
                                modifier = Modifier.weight(1f),
                            ) {
                                Text(WeddingPlanListLabels.editBtn(language))
                            }
                        }
                        if (onDelete != null) {
                            OutlinedButton(
                                onClick = onDelete,
                                modifier = Modifier.weight(1f),
                                enabled = true,
                            ) {
                                // The delete button's content comes from this plan-aware label, so
                                // a non-deletable plan's button can read differently while still
                                // opening the explanation dialog.
                                WeddingPlans_DeleteBlockLabel(
                                    dto = dto,
                                    language = language,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * One count-and-label column in the stats row. As a RowScope extension it can use weight, so the
 * three blocks split the row into equal thirds.
 */
@Composable
private fun androidx.compose.foundation.layout.RowScope.PlanStatBlock(
    value: Int,
    label: String,
    color: Color = MaterialTheme.colorScheme.primary,
) {
    Column(
        modifier = Modifier.weight(1f),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        Text(
            text = value.toString(),
            color = color,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold,
        )
        Text(
            text = label,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}

/**
 * Builds the row of small colored chips for a plan's invitation link, invitation status and
 * stale-sync warning, in that order, and wraps them onto more lines when they do not fit.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun PlanListTags(
    dto: WeddingPlanItemDto,
    language: AppLanguage,
    onOpenInvitation: (() -> Unit)? = null,
) {
    // The context is needed because the invitation tag label is resolved from it, while the other
    // tags use the language.
    val context = LocalContext.current
    // Each tag is (label, text color, background color).
    val tags = buildList {
        // The arrow appended to the invitation tag marks it as something that can be tapped.
        dto.invitationTagLabel(context)?.let { tag ->
            add(
                Triple(
                    "$tag ›",
                    Color(0xFF2E7D32),
                    Color(0xFFE8F5E9),
                ),
            )
        }
        val invitationStatus = dto.displayInvitationStatus(language)
        if (invitationStatus != null) {
            add(
                Triple(
                    invitationStatus,
                    MaterialTheme.colorScheme.primary,
                    MaterialTheme.colorScheme.primary.copy(alpha = 0.12f),
                ),
            )
        }
        // Only an explicit true adds the stale tag; null and false add nothing.
        if (dto.invitationSyncStale == true) {
            add(
                Triple(
                    WeddingPlanListLabels.syncStaleTag(language),
                    Color(0xFFEF6C00),
                    Color(0xFFFFF3E0),
                ),
            )
        }
    }
    // Returning early avoids an empty FlowRow that would still take the column's spacing.
    if (tags.isEmpty()) return

    // The invitation tag, when present, is always first and is the only clickable one.
    val invitationTagIndex = if (dto.relatedInvitationId != null && dto.invitationTagLabel(context) != null) {
        // Index 0 is used only when both the related invitation id and the tag label exist. A
        // label without an id stays first in the list but can never be clicked.
        0
    } else {
        -1
    }

    // FlowRow wraps chips onto new lines instead of clipping them. It needs the opt-in declared on
    // this function.
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        tags.forEachIndexed { index, (label, textColor, background) ->
            Text(
                text = label,
                color = textColor,
                style = MaterialTheme.typography.labelSmall,
                modifier = Modifier
                    .clip(RoundedCornerShape(999.dp))
                    .background(background)
                    .then(
                        if (index == invitationTagIndex && onOpenInvitation != null) {
                            // The click modifier is applied after clipping and the background, so
                            // the ripple follows the pill shape, and before padding, so the whole
                            // chip responds to taps.
                            Modifier.clickable(onClick = onOpenInvitation)
                        } else {
                            Modifier
                        },
                    )
                    .padding(horizontal = 8.dp, vertical = 3.dp),
            )
        }
    }
}
