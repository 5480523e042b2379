package tech.brarerix.tekliname.feature.invitations

import kotlin.coroutines.Continuation

import kotlinx.coroutines.CoroutineScope

internal class LoadMoreAction(
    private val vm: MyInvitationsViewModel,
) : Function2<CoroutineScope, Continuation<Unit>, Any?> {
    /**
     * Calls vm.loadMore() and returns Unit at once, so the coroutine finishes without suspending.
     */
    override fun invoke(
        scope: CoroutineScope,
        completion: Continuation<Unit>,
    ): Any? {
        vm.loadMore()
        return Unit
    }
}
