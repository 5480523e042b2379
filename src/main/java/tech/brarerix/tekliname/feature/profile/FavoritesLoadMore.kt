/*
 * A suspend block for an effect that asks the view model to load the next page of favorites.
 */
package tech.brarerix.tekliname.feature.profile

import kotlinx.coroutines.CoroutineScope

internal class FavoritesLoadMore(
    private val vm: FavoritesViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        vm.loadMore()
    }
}
