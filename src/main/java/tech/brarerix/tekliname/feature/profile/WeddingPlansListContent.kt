/*
 * Draws the body of the wedding plans screen as a callable object, and the caller hands the
 * scaffold's inner padding to `invoke`. The constructor takes the view model, the UI state, the
 * already filtered plan list, navigation callbacks and shared mutable selection and deletion
 * holders. `invoke` reads `state.value` and picks one of three layouts: a full-screen spinner, an
 * empty state with a create button, or a lazy list. The `MutableState` holders are passed
 * unchanged to every plan row, so rows and the caller share selection and pending-deletion state.
 * Because `filtered` is fixed when the object is built, the caller must build a new instance to
 * show a different filter result.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WeddingPlanItemDto
import tech.brarerix.tekliname.core.models.WeddingPlanListTab

/**
 * Two lists decide what shows, and they are used separately. `state.value.items` decides between
 * spinner, empty state and list, while `filtered` decides which rows appear. For example, three
 * items with an empty `filtered` list give the header, the tabs and the filter-empty message.
 */
internal class WeddingPlansListContent(
    private val vm: WeddingPlansViewModel,
    private val state: State<WeddingPlansUiState>,
    private val language: AppLanguage,
    private val onCreate: () -> Unit,
    private val filtered: List<WeddingPlanItemDto>,
    private val onOpenPlan: (Int) -> Unit,
    private val onEditPlan: (Int) -> Unit,
    private val onOpenInvitation: (Int) -> Unit,
    private val isSelectionMode: MutableState<Boolean>,
    private val selectedIds: MutableState<Set<Int>>,
    private val deleteBlockedPlan: MutableState<WeddingPlanItemDto?>,
    private val planToDelete: MutableState<WeddingPlanItemDto?>,
) {
    /**
     * Because `state.value` is read inside this composable, any change to the UI state recomposes
     * it and can switch branches. Pulling down calls `vm.load()`, which feeds the same state back
     * in.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        // Pull-to-refresh indicator only shows while reloading an already filled list
        PullToRefreshBox(
            isRefreshing = state.value.isLoading && state.value.items.isNotEmpty(),
            onRefresh = { vm.load() },
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
        ) {
            // A first load with nothing to show gets a centred spinner instead. Once items exist,
            // later reloads keep the list visible and rely on the pull indicator.
            if (state.value.isLoading && state.value.items.isEmpty()) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator()
                }
            } else if (state.value.items.isEmpty()) {
                // This branch is reached only when loading has finished and there are no plans at
                // all, regardless of any tab filter.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(24.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        text = stringResource(R.string.wedding_plans_empty_title),
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.titleMedium,
                    )
                    Text(
                        text = stringResource(R.string.wedding_plans_empty_desc),
                        modifier = Modifier.padding(top = 8.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    // Calls the same `onCreate` callback as the header, so both entry points lead
                    // to the same creation flow.
                    Button(
                        onClick = onCreate,
                        modifier = Modifier.padding(top = 16.dp),
                    ) {
                        Text(stringResource(R.string.wedding_plans_create))
                    }
                }
            } else {
                LazyColumn(
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // The header is always the first list item, even when the current tab has no
                    // matching plans.
                    item {
                        WeddingPlansHeader(language = language, onCreate = onCreate)
                    }
                    // Tabs are shown only when there is at least one plan at all
                    if (vm.tabCount(WeddingPlanListTab.ALL) > 0) {
                        item {
                            WeddingPlansTabs(language = language, vm = vm, state = state)
                        }
                    }
                    // Here plans exist but none match the selected tab, so a single message takes
                    // the place of the rows.
                    if (filtered.isEmpty()) {
                        item {
                            WeddingPlansFilterEmpty(language = language)
                        }
                    } else {
                        // Keying by `id` keeps each row's composition state with its plan when the
                        // filtered list changes. `LazyColumn` throws on duplicate keys, so ids
                        // must be unique within `filtered`.
                        items(filtered, key = { it.id }) { plan ->
                            WeddingPlanListItem(
                                plan = plan,
                                language = language,
                                onOpenPlan = onOpenPlan,
                                onEditPlan = onEditPlan,
                                isSelectionMode = isSelectionMode,
                                selectedIds = selectedIds,
                                onOpenInvitation = onOpenInvitation,
                                deleteBlockedPlan = deleteBlockedPlan,
                                planToDelete = planToDelete,
                            )
                        }
                    }
                }
            }
        }
    }
}
