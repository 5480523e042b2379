/*
 * Renders the feed toolbar as a lazy-list item. It shows the selected city, category and sort from
 * the shared UI state and sends each change to the matching view-model method.
 */
package tech.brarerix.tekliname.feature.feed

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import tech.brarerix.tekliname.core.AppLanguage

internal class FeedToolbarItem(
    private val language: AppLanguage,
    private val vm: FeedViewModel,
    private val state: State<FeedUiState>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // Because state.value is read here, this item recomposes whenever the UI state changes.
        FeedToolbar(
            language = language,
            selectedCity = state.value.selectedCity,
            selectedCategory = state.value.selectedCategory,
            selectedSort = state.value.selectedSort,
            onCityChange = vm::setCity,
            onCategoryChange = vm::selectCategory,
            onSortChange = vm::selectSort,
        )
    }
}
