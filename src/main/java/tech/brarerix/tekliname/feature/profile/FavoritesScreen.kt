/*
 * Builds the favourites screen from a view model created with the current context, collecting its
 * state and starting the load once. Three remembered holders (selection mode, selected ids and a
 * pending batch-remove flag) are shared by reference with the helper composables for the top bar,
 * tabs, rows and confirm button, which read and change them. The view model's error field drives
 * an error dialog. FavoriteRow draws one item and swaps its remove button for a check box while
 * selection mode is on.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TabRow
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.FavoriteItemDto
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

/** My favourites: one tab a kind, tap to open, remove one or several. */
@Composable
fun FavoritesScreen(language: AppLanguage, navController: NavHostController) {
    val context = LocalContext.current
    val vm: FavoritesViewModel = viewModel(factory = FavoritesViewModel.factory(context))
    val uiState = vm.state.collectAsState()
    val isSelectionMode = remember { mutableStateOf(false) }
    // Holds an immutable Set, so a selection change must assign a new set to the state for Compose
    // to see it and recompose.
    val selectedIds = remember { mutableStateOf(emptySet<Int>()) }
    val pendingBatchRemove = remember { mutableStateOf(false) }

    // The Unit key runs the load once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { vm.loadInitial() }

    // Both dismissing and Cancel reset only the flag. The confirm button comes from
    // BatchRemoveButton, which gets the same selection holders so it can act on them.
    if (pendingBatchRemove.value) {
        AlertDialog(
            onDismissRequest = { pendingBatchRemove.value = false },
            text = { L10nText(R.string.favorites_batch_remove_confirm, language = language) },
            confirmButton = { BatchRemoveButton(vm, selectedIds, isSelectionMode, pendingBatchRemove, language)() },
            dismissButton = { TextButton(onClick = { pendingBatchRemove.value = false }) { CancelLabel(language) } },
        )
    }
    // Both dismissing and OK call clearError, so the dialog stays up until the view model's error
    // becomes null.
    uiState.value.error?.let { message ->
        AlertDialog(
            onDismissRequest = { vm.clearError() },
            text = { ThemedText(message, language = language) },
            confirmButton = { TextButton(onClick = { vm.clearError() }) { BatchRemoveOkLabel(language)(this) } },
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { FavoritesTitleLabel(language)() },
                actions = {
                    if (isSelectionMode.value) {
                        // The set of all ids is rebuilt from the currently loaded items on each
                        // recomposition, so it follows the list as items change.
                        SelectAllButton(
                            allIds = uiState.value.items.map { it.id }.toSet(),
                            selectedIds = selectedIds,
                            language = language,
                            pendingBatchRemove = pendingBatchRemove,
                            state = uiState,
                        )()
                        ClearSelectionIconButton(isSelectionMode, selectedIds, language)
                    } else {
                        FavoritesTopBarActions(uiState, isSelectionMode, language)
                    }
                },
            )
        },
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            // The indicator sits at the tab whose position equals the enum ordinal, so the tabs
            // drawn inside must follow the enum's declaration order.
            TabRow(selectedTabIndex = uiState.value.selectedTab.ordinal) {
                FavoriteTabsContent(vm, uiState, language)
            }
            val items = uiState.value.items
            // The empty message shows only when not loading. An empty list during a load shows
            // nothing, and the LazyColumn below is still composed with zero rows.
            if (items.isEmpty() && !uiState.value.isLoading) {
                Column(modifier = Modifier.fillMaxWidth().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    L10nText(R.string.favorites_empty_title, language = language, style = MaterialTheme.typography.titleMedium)
                    L10nText(R.string.favorites_empty_desc, language = language, style = MaterialTheme.typography.bodySmall)
                }
            }
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                // Keying by id keeps each row's state with its item across removals. Compose
                // rejects duplicate keys, so ids must be unique in the list.
                items(items.size, key = { items[it].id }) { index ->
                    FavoriteItemContent(items, index, language, navController, vm, isSelectionMode, selectedIds, uiState)
                }
            }
        }
    }
}

/** One favourite: name, description and price; a check box in selection mode, else a remove button. */
@Composable
internal fun FavoriteRow(
    item: FavoriteItemDto,
    language: AppLanguage,
    selectionMode: Boolean,
    selected: Boolean,
    onToggleSelect: () -> Unit,
    onClick: () -> Unit,
    onRemove: () -> Unit,
) {
    // The whole row stays clickable in selection mode too, so a tap there still calls onClick.
    // Selecting happens only through the check box.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The new checked value is ignored and onToggleSelect is called instead, so the caller's
        // selected flag stays the only source of truth.
        if (selectionMode) Checkbox(checked = selected, onCheckedChange = { onToggleSelect() })
        Column(modifier = Modifier.weight(1f)) {
            ThemedText(item.objectName.orEmpty(), language = language, style = MaterialTheme.typography.titleSmall)
            // A null or blank description takes no space, and a long one is cut to two lines.
            item.objectDescription?.takeIf { it.isNotBlank() }?.let {
                ThemedText(it, language = language, style = MaterialTheme.typography.bodySmall, maxLines = 2)
            }
            ThemedText(item.resolvedPriceText(), language = language, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.primary)
        }
        // Removing a single item is offered only outside selection mode.
        if (!selectionMode) {
            TextButton(onClick = onRemove) { L10nText(R.string.favorites_remove, language = language) }
        }
    }
}
