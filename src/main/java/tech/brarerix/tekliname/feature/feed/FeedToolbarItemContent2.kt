/*
 * Renders the same toolbar wiring as FeedToolbarItemContent as a lazy-list item, reading the
 * current selections from FeedUiState and routing city, category and sort changes to
 * FeedViewModel.
 */
package tech.brarerix.tekliname.feature.feed

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import tech.brarerix.tekliname.core.AppLanguage

// Toolbar row shown above the empty state.
@Composable
internal fun LazyItemScope.FeedToolbarItemContent2(
    language: AppLanguage,
    vm: FeedViewModel,
    uiState: State<FeedUiState>
) {
                // Reading the State value here ties this item's recomposition to every state
                // change, not only to changes in the toolbar's fields.
                val state = uiState.value
                // Each callback is a bound reference, so a selection goes straight to the matching
                // view model method.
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
