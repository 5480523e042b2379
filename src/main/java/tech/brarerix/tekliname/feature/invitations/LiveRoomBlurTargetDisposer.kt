/*
 * Clears a shared blur-target state to null when a Compose disposable effect leaves composition.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

private class LiveRoomBlurTargetDisposer(
    private val blurTargetDelegate: MutableState<Any?>,
) : DisposableEffectResult {
    override fun dispose() {
        blurTargetDelegate.value = null
    }
}
