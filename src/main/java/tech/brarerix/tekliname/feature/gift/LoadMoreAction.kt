/*
 * Wraps the view model's loadMore as a suspending call, so callers must invoke it from a
 * coroutine.
 */
package tech.brarerix.tekliname.feature.gift

internal class LoadMoreAction(
    private val vm: GiftRecordsViewModel,
) {
    suspend operator fun invoke() {
        vm.loadMore()
    }
}
