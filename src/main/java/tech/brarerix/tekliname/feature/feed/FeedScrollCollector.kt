/*
 * On each emitted Unit, scrolls the list to item 0 with animation. Only after that suspending
 * scroll returns does it call loadInitial(true, language).
 */
package tech.brarerix.tekliname.feature.feed

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.flow.FlowCollector
import tech.brarerix.tekliname.core.AppLanguage

internal class FeedScrollCollector(
    private val listState: LazyListState,
    private val vm: FeedViewModel,
    private val language: AppLanguage,
) : FlowCollector<Unit> {
    override suspend fun emit(unit: Unit) {
        listState.animateScrollToItem(0)
        vm.loadInitial(true, language)
    }
}
