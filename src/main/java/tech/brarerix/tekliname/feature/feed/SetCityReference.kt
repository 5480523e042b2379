/*
 * Renders the feed toolbar outside any lazy list, taking a plain FeedUiState snapshot and sending
 * city, category and sort changes to FeedViewModel.
 */
package tech.brarerix.tekliname.feature.feed

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage

// Toolbar bound to the view model through function references.
@Composable
internal fun SetCityReference(
    language: AppLanguage,
    vm: FeedViewModel,
    state: FeedUiState
) {
                // Because state is a plain value, the toolbar updates only when the caller
                // recomposes this function with a new snapshot.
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
