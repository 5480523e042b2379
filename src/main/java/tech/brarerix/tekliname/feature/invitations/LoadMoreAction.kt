package tech.brarerix.tekliname.feature.invitations

import kotlinx.coroutines.CoroutineScope

internal class LoadMoreAction(
    private val vm: MyInvitationsViewModel,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Calls vm.loadMore() and returns at once, so the coroutine finishes without suspending.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        vm.loadMore()
    }
}
