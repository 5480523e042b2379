/*
 * Collects Unit refresh signals and, for each one, returns the home list to the top and then
 * reloads its data.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.flow.FlowCollector
import tech.brarerix.tekliname.core.AppLanguage

internal class HomeScreenRefreshCollector(
    private val listState: LazyListState,
    private val vm: HomeViewModel,
    private val language: AppLanguage,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        // Scroll back to the top before reloading the home content.
        listState.animateScrollToItem(0)
        // The scroll suspends until it finishes, so the reload starts afterwards.
        vm.refresh(language)
    }
}
