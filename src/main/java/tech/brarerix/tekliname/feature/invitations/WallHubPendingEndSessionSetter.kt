/*
 * Stores the given session id in the shared MutableState, so composables reading
 * pendingEndSessionId recompose when it changes.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.runtime.MutableState

private class WallHubPendingEndSessionSetter(private val pendingEndSessionId: MutableState<Int?>) {
    operator fun invoke(sessionId: Int) {
        pendingEndSessionId.value = sessionId
    }
}
