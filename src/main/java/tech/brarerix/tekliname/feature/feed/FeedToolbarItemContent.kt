/*
 * Renders the feed toolbar as a lazy-list item, showing the city, category and sort selections
 * from FeedUiState and sending each change back to FeedViewModel.
 */
package tech.brarerix.tekliname.feature.feed

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import tech.brarerix.tekliname.core.AppLanguage

// Toolbar row shown above the error state.
@Composable
internal fun LazyItemScope.FeedToolbarItemContent(
    language: AppLanguage,
    vm: FeedViewModel,
    uiState: State<FeedUiState>
) {
            // Reading uiState.value during composition makes this item recompose whenever the
            // state changes, and all three selections come from one snapshot.
            val state = uiState.value
            // Method references hand the view model's setters straight to FeedToolbar, so the
            // toolbar never holds the view model itself.
            FeedToolbar(
                language = language,
                selectedCity = state.selectedCity,
                selectedCategory = state.selectedCategory,
                selectedSort = state.selectedSort,
                onCityChange = vm::setCity,
                onCategoryChange = vm::selectCategory,
                onSortChange = vm::selectSort
            )
        }
