/*
 * Wraps a call to deepLinkOverlayAction as a () -> Unit that forwards the captured callback, four
 * boolean state holders and one nullable string state in that order.
 */
package tech.brarerix.tekliname.feature.navigation

import androidx.compose.runtime.MutableState

private class DeepLinkOverlayLambda27(
    private val function: () -> Unit,
    val state1: MutableState<Boolean>,
    val state2: MutableState<Boolean>,
    val state3: MutableState<Boolean>,
    val state4: MutableState<Boolean>,
    val state5: MutableState<String?>
) : Function0<Unit> {
    override fun invoke() {
        deepLinkOverlayAction(function, state1, state2, state3, state4, state5)
    }
}
