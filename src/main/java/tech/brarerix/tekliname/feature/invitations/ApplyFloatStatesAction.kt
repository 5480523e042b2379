/*
 * Wraps a call to applyFloatStates as a zero-argument function object that holds the view model,
 * the language and four mutable float states until it is invoked.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.runtime.MutableFloatState
import tech.brarerix.tekliname.core.AppLanguage

class ApplyFloatStatesAction(
    val model: WallControlViewModel,
    val language: AppLanguage,
    val state: MutableFloatState,
    val state1: MutableFloatState,
    val state2: MutableFloatState,
    val state3: MutableFloatState
) : Function0<Any?> {
    /**
     * Each invocation reruns applyFloatStates with the same captured objects and returns its
     * result unchanged.
     */
    override fun invoke(): Any? = applyFloatStates(model, language, state, state1, state2, state3)
}
