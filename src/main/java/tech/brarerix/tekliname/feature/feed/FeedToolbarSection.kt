/*
 * Lazy list item that draws the feed toolbar from the selected city, category and sort in
 * FeedUiState, sending each change through a wrapper object to the matching FeedViewModel setter.
 */
package tech.brarerix.tekliname.feature.feed

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import tech.brarerix.tekliname.core.AppLanguage

internal class FeedToolbarSection(
    private val language: AppLanguage,
    private val vm: FeedViewModel,
    private val stateDelegate: State<FeedUiState>,
) {
    @Composable
    fun LazyItemScope.Content() {
        // Reading value here subscribes this item, so the toolbar recomposes when the selections
        // change.
        val state = stateDelegate.value
        FeedToolbar(
            language = language,
            selectedCity = state.selectedCity,
            selectedCategory = state.selectedCategory,
            selectedSort = state.selectedSort,
            onCityChange = remember(vm) { CitySelectFunction(vm) },
            onCategoryChange = remember(vm) { CategorySelectFunction(vm) },
            onSortChange = remember(vm) { SortSelectFunction(vm) },
        )
    }
}
