/*
 * Shows a top bar button that turns on selection mode, but only while the favorites list has
 * items.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun FavoritesTopBarActions(
    state: androidx.compose.runtime.State<FavoritesUiState>,
    isSelectionMode: MutableState<Boolean>,
    language: AppLanguage,
) {
    // With no items there is nothing to select, so no button is drawn.
    if (state.value.items.isNotEmpty()) {
        // Remembered without keys, so the same lambda writes to the flag captured on first
        // composition.
        val enterSelectionMode = remember { { isSelectionMode.value = true } }
        TextButton(onClick = enterSelectionMode) {
            // ZH gets one label and every other language gets the other.
            ThemedText(
                if (language == AppLanguage.ZH) "Select" else "Pilih",
                language = language,
            )
        }
    }
}
