/*
 * Callback that records which session the user asked to end by writing its id into the shared
 * pendingEndSessionId state.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.runtime.MutableState

private class WallHubSetPendingEndSession(
    private val pendingEndSessionId: MutableState<Int?>
) : (Int) -> Unit {
    override fun invoke(sessionId: Int) {
        // This overwrites any earlier pending id. Because it writes to a MutableState, Compose
        // readers of the value recompose.
        pendingEndSessionId.value = sessionId
    }
}
