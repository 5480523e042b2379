package tech.brarerix.tekliname.feature.services

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

// Content of the sort button: shows the label of the currently selected sort.
@Composable
internal fun RowScope.PackagesListSortButtonText(
    language: AppLanguage,
    state: State<PackagesUiState>
) {
    // The State is read here rather than by the caller, so a sort change recomposes only this
    // text.
    ThemedText(state.value.sort.label(language), language = language)
}
