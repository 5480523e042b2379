package tech.brarerix.tekliname.feature.invitations

import androidx.compose.runtime.DisposableEffectResult

// Stops the view model's polling when the control screen leaves composition.
class WallControlScreenOnDispose(
    private val model: WallControlViewModel
) : DisposableEffectResult {
    override fun dispose() {
        // This also runs when the owning effect restarts because its keys changed.
        model.stopPolling()
    }
}
