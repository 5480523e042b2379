/*
 * When a Compose effect is disposed, stops the view model's live socket first and then its live
 * session.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.runtime.DisposableEffectResult

private class LiveRoomStopDisposer(
    private val viewModel: InvitationLiveRoomViewModel,
) : DisposableEffectResult {
    override fun dispose() {
        viewModel.stopLiveSocket()
        viewModel.stopLiveSession()
    }
}
