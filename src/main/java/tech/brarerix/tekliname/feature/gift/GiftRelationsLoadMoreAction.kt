/*
 * Suspend action that asks the relations view model to load the next page.
 */
package tech.brarerix.tekliname.feature.gift

import kotlinx.coroutines.CoroutineScope

private class GiftRelationsLoadMoreAction(private val vm: GiftRelationsViewModel) {
    suspend operator fun invoke(scope: CoroutineScope) {
        vm.loadMore()
    }
}
