/*
 * Shows the user's waitlist entries split into tabs and lets them cancel one entry or several at
 * once. MyWaitlistScreen holds all state in remembered Compose state, loads the full list through
 * the API on a background dispatcher, and derives each tab's rows by filtering that one list with
 * the tab's matches predicate. Single cancels go through a confirmation dialog keyed by
 * cancelTarget, and batch cancels go through selection mode, selectedIds and pendingBatchCancel;
 * both call reload afterwards. WaitlistCard draws one row, and tabLabel adds the per-tab count
 * shown in the tab strip.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.WaitlistItemDto
import tech.brarerix.tekliname.core.models.WaitlistTab
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.ui.ListErrorState
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

/**
 * Any failure from loading or cancelling ends up in error, which drives both a dialog and, when
 * the list is empty, the inline retry state.
 */
@Composable
fun MyWaitlistScreen(language: AppLanguage) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Built once per composition instance, so the API client and its token store survive
    // recomposition and are not rebuilt on every state change.
    val api = remember { TekliNameApi(ApiClient(TokenStore(context.applicationContext))) }
    var allItems by remember { mutableStateOf<List<WaitlistItemDto>>(emptyList()) }
    var selectedTab by remember { mutableIntStateOf(0) }
    var loading by remember { mutableStateOf(true) }
    // Counter that lets only the newest reload write state: if load 1 is still running when load 2
    // starts, load 1 sees 1 != 2 on return and discards its result, its error and its loading
    // flag.
    var reloadGeneration by remember { mutableIntStateOf(0) }
    var batchCancelling by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    // Holds the id of the entry awaiting single-cancel confirmation; null means no dialog.
    var cancelTarget by remember { mutableStateOf<Int?>(null) }
    var isSelectionMode by remember { mutableStateOf(false) }
    var selectedIds by remember { mutableStateOf<Set<Int>>(emptySet()) }
    var pendingBatchCancel by remember { mutableStateOf(false) }
    // selectedTab only ever takes indices produced by iterating WaitlistTab.entries, so this
    // lookup stays in range.
    val tab = WaitlistTab.entries[selectedTab]
    // Recomputed on every recomposition from allItems, so a reload or tab switch updates the
    // visible rows without separate bookkeeping.
    val items = allItems.filter { tab.matches(it) }
    val cancellableInTab = items.filter { it.canCancel }
    // Ids that select-all uses; limited to the current tab and to entries whose canCancel is true.
    val cancellableIds = cancellableInTab.map { it.id }.toSet()

    // Launches a fresh load in the screen scope; on failure the list is cleared and the error kept.
    fun reload() {
        // The generation is captured before launching so the coroutine compares against the value
        // current when it started.
        reloadGeneration += 1
        val generation = reloadGeneration
        scope.launch {
            loading = true
            try {
                val fetched = withContext(Dispatchers.IO) { api.fetchWaitlist(language) }
                // A response from a superseded load is dropped rather than replacing newer data.
                if (generation == reloadGeneration) allItems = fetched
            } catch (e: Exception) {
                if (generation == reloadGeneration) {
                    error = e.message
                    allItems = emptyList()
                }
            } finally {
                // Only the newest load clears the spinner; an older load finishing first leaves
                // loading true for the one still running.
                if (generation == reloadGeneration) loading = false
            }
        }
    }

    // Runs on first composition and again whenever the language changes, since the fetch is
    // language-specific.
    LaunchedEffect(language) {
        reload()
    }

    // Switching tabs drops any selection, because selected ids and select-all are scoped to the
    // tab they were picked in.
    LaunchedEffect(selectedTab) {
        isSelectionMode = false
        selectedIds = emptySet()
    }

    // The dialog closes as soon as Yes is pressed, before the request finishes; the outcome shows
    // as a refreshed list or an error dialog.
    cancelTarget?.let { joinId ->
        AlertDialog(
            onDismissRequest = { cancelTarget = null },
            title = { L10nText(R.string.waitlist_cancel_confirm_title, language = language) },
            confirmButton = {
                TextButton(
                    onClick = {
                        cancelTarget = null
                        scope.launch {
                            try {
                                withContext(Dispatchers.IO) {
                                    api.cancelWaitlist(joinId, language)
                                }
                                // A previous error is cleared only after the cancel succeeds, and
                                // reload then fetches the updated list.
                                error = null
                                reload()
                            } catch (e: Exception) {
                                // Falls back to the exception's string form when it has no
                                // message, so the error dialog always has text.
                                error = e.message ?: e.toString()
                            }
                        }
                    },
                ) { L10nText(R.string.common_yes, language = language) }
            },
            dismissButton = {
                TextButton(onClick = { cancelTarget = null }) { L10nText(R.string.common_no, language = language) }
            },
        )
    }

    // The title reports how many entries are selected, read from selectedIds at the time the
    // dialog is drawn.
    if (pendingBatchCancel) {
        AlertDialog(
            onDismissRequest = { pendingBatchCancel = false },
            title = {
                L10nText(
                    R.string.waitlist_batch_cancel_confirm,
                    language = language,
                    args = listOf(selectedIds.size).toTypedArray(),
                )
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        val ids = selectedIds
                        isSelectionMode = false
                        selectedIds = emptySet()
                        pendingBatchCancel = false
                        scope.launch {
                            // ids was copied before selection state was cleared, so the request
                            // sends exactly what the user confirmed while the UI already leaves
                            // selection mode.
                            batchCancelling = true
                            try {
                                val response = withContext(Dispatchers.IO) {
                                    // Cancels all ids in one call; the response reports which ones
                                    // failed rather than throwing for partial failure.
                                    api.cancelWaitlistMany(ids.toList(), language = language)
                                }
                                error = null
                                // reload only launches a coroutine, so the partial-failure message
                                // set just below is not overwritten unless the reload itself
                                // throws.
                                reload()
                                // Example: five selected and two rejected gives the failure
                                // message formatted with 2; if every id succeeds no error is
                                // shown.
                                if (response.failed.isNotEmpty()) {
                                    error = WeddingPlanStringRes.get(R.string.waitlist_batch_cancel_failed, language)
                                        .format(response.failed.size)
                                }
                            } catch (e: Exception) {
                                error = e.message ?: e.toString()
                            } finally {
                                batchCancelling = false
                            }
                        }
                    },
                ) { L10nText(R.string.common_yes, language = language) }
            },
            dismissButton = {
                TextButton(
                    onClick = { pendingBatchCancel = false },
                ) { L10nText(R.string.common_no, language = language) }
            },
        )
    }

    // Shown whenever error is set, including alongside the inline error state, and dismissing it
    // clears error.
    error?.let { msg ->
        AlertDialog(
            onDismissRequest = { error = null },
            title = { L10nText(R.string.common_error, language = language) },
            text = { ThemedText(msg, language = language) },
            confirmButton = { TextButton(onClick = { error = null }) { L10nText(R.string.common_yes, language = language) } },
        )
    }

    Scaffold(
        topBar = {
            if (isSelectionMode) {
                // Selection-mode bar: shows the selected count, a close icon that leaves selection
                // mode, and select-all, clear and batch-cancel actions.
                TopAppBar(
                    title = {
                        L10nText(
                            R.string.waitlist_selected_count,
                            language = language,
                            args = listOf(selectedIds.size).toTypedArray(),
                        )
                    },
                    navigationIcon = {
                        IconButton(
                            onClick = {
                                isSelectionMode = false
                                selectedIds = emptySet()
                            },
                        ) {
                            Icon(
                                Icons.Default.Close,
                                contentDescription = WeddingPlanStringRes.get(R.string.common_cancel, language),
                            )
                        }
                    },
                    actions = {
                        TextButton(
                            onClick = { selectedIds = cancellableIds },
                            enabled = !batchCancelling && cancellableIds.isNotEmpty(),
                        ) { L10nText(R.string.waitlist_select_all, language = language) }
                        TextButton(
                            onClick = { selectedIds = emptySet() },
                            enabled = !batchCancelling && selectedIds.isNotEmpty(),
                        ) { L10nText(R.string.waitlist_clear_selection, language = language) }
                        TextButton(
                            onClick = { pendingBatchCancel = true },
                            enabled = !batchCancelling && selectedIds.isNotEmpty(),
                        ) {
                            if (batchCancelling) {
                                // Spinner replaces the label while batchCancelling is true.
                                CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                            } else {
                                L10nText(R.string.waitlist_batch_cancel, language = language)
                            }
                        }
                    },
                )
            } else {
                TopAppBar(
                    title = { L10nText(R.string.waitlist_my, language = language) },
                    actions = {
                        if (cancellableInTab.isNotEmpty()) {
                            // Offered only when the current tab has at least one cancellable
                            // entry, so selection mode never opens with nothing to select.
                            TextButton(onClick = { isSelectionMode = true }) {
                                L10nText(R.string.waitlist_batch_cancel, language = language)
                            }
                        }
                    },
                )
            }
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
        ) {
            TabRow(selectedTabIndex = selectedTab) {
                // Counts come from allItems, so every tab shows its total regardless of which tab
                // is selected.
                WaitlistTab.entries.forEachIndexed { index, entry ->
                    Tab(
                        selected = selectedTab == index,
                        onClick = { selectedTab = index },
                        text = { Text(entry.tabLabel(language, allItems)) },
                    )
                }
            }
            when {
                // Branch order matters: loading hides everything else, and a stored error only
                // replaces the list when there is no data to show.
                loading -> {
                    CircularProgressIndicator(modifier = Modifier.padding(24.dp))
                }
                // When a cancel fails but the list still has rows, this branch is skipped and the
                // rows stay visible under the error dialog.
                error != null && allItems.isEmpty() -> {
                    ListErrorState(
                        message = error ?: "",
                        onRetry = { reload() },
                        modifier = Modifier.fillMaxSize(),
                    )
                }
                // The current tab has no matching entries, so its own empty message is shown.
                items.isEmpty() -> {
                    ThemedText(
                        tab.emptyText(language),
                        modifier = Modifier.padding(24.dp),
                        language = language,
                        style = MaterialTheme.typography.bodyLarge.copy(
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        ),
                    )
                }
                else -> {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // Keys must be unique ids, since LazyColumn rejects duplicate keys; keying
                        // by id also keeps row state tied to the entry across reloads.
                        items(items, key = { it.id }) { w ->
                            WaitlistCard(
                                dto = w,
                                language = language,
                                selectable = isSelectionMode,
                                selected = w.id in selectedIds,
                                onClick = {
                                    if (w.canCancel) {
                                        // Toggles membership: with {4} selected, tapping 4 gives
                                        // {} and tapping 7 gives {4, 7}.
                                        selectedIds = if (w.id in selectedIds) {
                                            selectedIds - w.id
                                        } else {
                                            selectedIds + w.id
                                        }
                                        // A tap never turns selection mode off; emptying the
                                        // selection leaves the user in selection mode until they
                                        // close it.
                                        if (selectedIds.isNotEmpty()) isSelectionMode = true
                                    }
                                },
                                onCancel = {
                                    cancelTarget = w.id
                                },
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws one entry: a checkbox column in selection mode, then merchant, status, preferred time,
 * optional resource and freed slot, and a Cancel button outside selection mode. Only entries with
 * canCancel can be selected or cancelled.
 */
@Composable
internal fun WaitlistCard(
    dto: WaitlistItemDto,
    language: AppLanguage,
    selectable: Boolean = false,
    selected: Boolean = false,
    onClick: () -> Unit,
    onCancel: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(
                if (selectable && dto.canCancel) {
                    Modifier.clickable(onClick = onClick)
                } else {
                    Modifier
                }
            )
            .padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        if (selectable) {
            // Non-cancellable entries get a disabled checkbox so the columns stay aligned but
            // cannot be ticked.
            Checkbox(
                checked = selected,
                onCheckedChange = { if (dto.canCancel) onClick() },
                enabled = dto.canCancel,
            )
        }
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
        Row {
            // A null merchant name falls back to a localized placeholder.
            ThemedText(
                dto.merchantName
                    ?: WeddingPlanStringRes.get(R.string.waitlist_merchant_fallback, language),
                modifier = Modifier.weight(1f),
                language = language,
            )
            // Prefers the display status, then the raw status, then an empty string.
            ThemedText(
                dto.statusDisplay ?: dto.status.orEmpty(),
                language = language,
                style = MaterialTheme.typography.labelSmall,
            )
        }
        // Uses the preferred-time label if present, otherwise the raw preferred date, otherwise an
        // empty argument.
        L10nText(
            R.string.waitlist_preferred_time,
            language = language,
            args = listOf(dto.preferredWhenLabel ?: dto.preferredDate.orEmpty()).toTypedArray(),
        )
        // Null or blank resource names produce no line at all.
        dto.resourceName
            ?.takeIf { it.isNotBlank() }
            ?.let {
                L10nText(
                    R.string.waitlist_resource,
                    language = language,
                    args = listOf(it).toTypedArray(),
                )
            }
        // The freed-slot line appears only when a start exists; a missing end is passed as an
        // empty string.
        dto.freedSlot?.start?.let { start ->
            L10nText(
                R.string.waitlist_freed_slot,
                language = language,
                args = listOf(start, dto.freedSlot.end.orEmpty()).toTypedArray(),
            )
        }
        // In selection mode the per-card Cancel is hidden, so cancellation goes through the batch
        // action instead.
        if (!selectable && dto.canCancel) {
            TextButton(onClick = onCancel) {
                L10nText(
                    R.string.common_cancel,
                    style = MaterialTheme.typography.labelLarge.copy(
                        color = MaterialTheme.colorScheme.error,
                    ),
                    language = language,
                )
            }
        }
        }
    }
}

/** The tab's label with the number of entries it holds, as in [WaitlistTabsContent]: "Active (3)". */
internal fun WaitlistTab.tabLabel(language: AppLanguage, items: List<WaitlistItemDto>): String {
    // Uses the same matches predicate that filters the screen's rows, so the count equals the rows
    // shown in that tab.
    val count = items.count(::matches)
    // A zero count shows the bare label with no "(0)" suffix.
    return if (count > 0) "${label(language)} ($count)" else label(language)
}
