/*
 * Wraps a call to ownedMusicPlayerSheetAction as a () -> Unit that passes on the captured
 * callback, time value and both state holders unchanged.
 */
package tech.brarerix.tekliname.feature.music

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

internal class OwnedMusicPlayerSheetLambda5(
    private val function: (Any?) -> Unit,
    val timeMs: Long,
    val progressState: MutableFloatState,
    val state: MutableState<Long?>
) : Function0<Unit> {
    override fun invoke() {
        ownedMusicPlayerSheetAction(function, timeMs, progressState, state)
    }
}
