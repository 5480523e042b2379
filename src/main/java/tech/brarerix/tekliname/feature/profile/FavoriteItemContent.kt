/*
 * Draws one favorite row in a lazy list and wires its callbacks to the shared selection state,
 * navigation and the view model. When the row is the last item in the current UI state, it also
 * starts loading the next page.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.FavoriteItemDto

@Composable
internal fun LazyItemScope.FavoriteItemContent(
    items: List<FavoriteItemDto>,
    index: Int,
    language: AppLanguage,
    navController: NavHostController,
    vm: FavoritesViewModel,
    selectionState: MutableState<Boolean>,
    selectedIdsState: MutableState<Set<Int>>,
    uiState: androidx.compose.runtime.State<FavoritesUiState>,
) {
    // Throws if index is outside items, so the caller must pass an index from this same list.
    val item = items[index]
    FavoriteRow(
        item = item,
        language = language,
        selectionMode = selectionState.value,
        selected = selectedIdsState.value.contains(item.id),
        onToggleSelect = remember(item) {
            // Each callback is remembered against its inputs, so recompositions reuse one instance
            // until the item changes.
            ToggleItemSelection(
                item = item,
                selectedIdsState = selectedIdsState,
            )
        },
        onClick = remember(item, navController) {
            ItemClickAction(
                item = item,
                navController = navController,
                selectionMode = selectionState,
                selectedIdsState = selectedIdsState,
            )
        },
        onRemove = remember(vm, item) { RemoveItemAction(vm = vm, item = item) },
    )

    // Reaching the last loaded item requests the next page.
    if (uiState.value.items.lastOrNull()?.id == item.id) {
        // The effect is keyed by item id, so each new last item triggers one load. For example,
        // with id 57 last, row 57 loads once; when more items arrive, the new last row triggers
        // again.
        LaunchedEffect(item.id, remember(vm) { FavoritesLoadMore(vm) })
    }
}
