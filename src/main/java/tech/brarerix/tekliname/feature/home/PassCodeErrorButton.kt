/*
 * Shows an OK text button that dismisses a pass code error by setting the shared error state back
 * to null.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import tech.brarerix.tekliname.core.AppLanguage

internal class PassCodeErrorButton(
    private val passCodeError: MutableState<String?>,
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke() {
        // The remember call has no keys, so the first passCodeError state it captured stays in use
        // even if a different state object is passed later.
        val onClick: () -> Unit = remember { { passCodeError.value = null } }
        TextButton(onClick = onClick) {
            with(PassCodeErrorButtonLabel(language)) { invoke() }
        }
    }
}
