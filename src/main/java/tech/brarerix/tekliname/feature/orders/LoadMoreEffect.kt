/*
 * Suspending effect body that asks the view model to load more, ignoring the scope it receives.
 */
package tech.brarerix.tekliname.feature.orders

import kotlinx.coroutines.CoroutineScope

internal class LoadMoreEffect(
    private val vm: OrdersListViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        vm.loadMore()
    }
}
