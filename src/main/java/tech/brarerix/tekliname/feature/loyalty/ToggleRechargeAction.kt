/*
 * A click callback that flips the shared showRecharge flag on each call, so two calls restore it.
 */
package tech.brarerix.tekliname.feature.loyalty

import androidx.compose.runtime.MutableState

internal class ToggleRechargeAction(
    private val showRecharge: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showRecharge.value = !showRecharge.value
    }
}
