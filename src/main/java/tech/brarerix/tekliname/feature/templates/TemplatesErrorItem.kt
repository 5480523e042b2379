/*
 * Shows the templates list's error state inside a staggered-grid item, with the current error
 * message and a retry that reloads the list in the given language.
 */
package tech.brarerix.tekliname.feature.templates

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ListErrorState

@Composable
internal fun LazyStaggeredGridItemScope.TemplatesErrorItem(
    state: State<TemplatesUiState>,
    model: TemplatesViewModel,
    language: AppLanguage,
) {
    // A null errorMessage falls back to an empty string rather than hiding the error state.
    ListErrorState(
        message = state.value.errorMessage.orEmpty(),
        onRetry = { model.reload(language) },
    )
}
