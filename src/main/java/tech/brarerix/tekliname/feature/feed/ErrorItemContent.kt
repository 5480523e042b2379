/*
 * Renders the feed's error placeholder as a lazy-list item, with a retry button that asks
 * FeedViewModel to load again.
 */
package tech.brarerix.tekliname.feature.feed

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ListErrorState

@Composable
internal fun LazyItemScope.ErrorItemContent(
    vm: FeedViewModel,
    language: AppLanguage,
    uiState: State<FeedUiState>
) {
                // A null errorMessage shows as an empty string, and retry calls vm.loadInitial
                // with the language this item was composed with.
                ListErrorState(
                    message = uiState.value.errorMessage.orEmpty(),
                    onRetry = { vm.loadInitial(language = language) }
                )
            }
