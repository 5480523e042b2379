/*
 * Shows the list error state with the current error message, blank when it is null, and a retry
 * that calls vm.reload for the given language.
 */
package tech.brarerix.tekliname.feature.merchants

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ListErrorState

/** Empty / error row. */
@Composable
internal fun MerchantsListEmptyItem(vm: MerchantsListViewModel, language: AppLanguage, state: androidx.compose.runtime.State<MerchantsUiState>) {
    ListErrorState(state.value.errorMessage ?: "", { vm.reload(language) })
}
