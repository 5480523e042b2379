/*
 * Draws a full-width button in a lazy list item that asks the view model to create an independent
 * session in the given language. Because the composable reads state.value.isOperating, the button
 * recomposes and re-enables once that flag returns to false.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import tech.brarerix.tekliname.core.AppLanguage

internal class WallHubCreateSessionButton(
    private val vm: WallHubViewModel,
    private val language: AppLanguage,
    private val state: State<WallHubUiState>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // Keyed on vm and language, so recompositions reuse one lambda, and a new view model or
        // language yields a fresh lambda capturing those values.
        val onClick =
            remember(vm, language) {
                {
                    vm.createIndependent(language)
                }
            }
        // Disabled while another hub operation is running.
        Button(
            onClick = onClick,
            modifier = Modifier.fillMaxWidth(),
            enabled = !state.value.isOperating,
        ) {
            WallHubCreateSessionText(language).apply { invoke() }
        }
    }
}
