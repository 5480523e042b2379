/*
 * Wraps a call to HomeQuickNavCard in an object that holds the language and eight click actions.
 * It passes them on in declaration order.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage

/**
 * Forwards the captured language and the eight quick-navigation actions, in order.
 */
private class HomeDesignComposableLambda(
    private val language: AppLanguage,
    private val action1: () -> Unit,
    private val action2: () -> Unit,
    private val action3: () -> Unit,
    private val action4: () -> Unit,
    private val action5: () -> Unit,
    private val action6: () -> Unit,
    private val action7: () -> Unit,
    private val action8: () -> Unit,
    private val changed: Int,
) {
    @Composable
    operator fun invoke() {
        // The arguments are positional, so swapping any two actions here changes which handler the
        // card runs, and the compiler will not flag it.
        HomeQuickNavCard(
            language,
            action1,
            action2,
            action3,
            action4,
            action5,
            action6,
            action7,
            action8,
        )
    }
}
