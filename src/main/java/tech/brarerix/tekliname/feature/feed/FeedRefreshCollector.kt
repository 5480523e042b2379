/*
 * Each Unit collected from a flow triggers vm.refreshSinceLatest with the captured language and
 * true.
 */
package tech.brarerix.tekliname.feature.feed

import kotlinx.coroutines.flow.FlowCollector
import tech.brarerix.tekliname.core.AppLanguage

internal class FeedRefreshCollector(
    private val vm: FeedViewModel,
    private val language: AppLanguage,
) : FlowCollector<Unit> {
    override suspend fun emit(unit: Unit) {
        vm.refreshSinceLatest(language, true)
    }
}
