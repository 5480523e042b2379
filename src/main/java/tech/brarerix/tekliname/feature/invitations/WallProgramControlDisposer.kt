/*
 * Lets a Compose DisposableEffect stop the control view model, because dispose calls vm.stop when
 * the effect leaves composition.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.runtime.DisposableEffectResult

class WallProgramControlDisposer(
    private val vm: WallProgramControlViewModel,
) : DisposableEffectResult {
    override fun dispose() = vm.stop()
}
