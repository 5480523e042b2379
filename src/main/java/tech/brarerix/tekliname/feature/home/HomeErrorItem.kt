/*
 * Draws the home feed's error row in a lazy list, showing the error from the shared UI state and
 * offering a retry that goes to the view model.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import tech.brarerix.tekliname.core.AppLanguage

@Suppress("ktlint:standard:function-naming")
internal class HomeErrorItem(
    private val language: AppLanguage,
    private val vm: HomeViewModel,
    private val state: State<HomeUiState>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // A null errorMessage is shown as an empty string.
        HomeErrorState(
            message = state.value.errorMessage ?: "",
            language = language,
            onRetry = { vm.loadInitialIfNeeded(language) },
        )
    }
}
