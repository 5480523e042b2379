/*
 * Fills a save button's row with a small spinner while saving is in progress, and with the
 * localized save label otherwise.
 */
package tech.brarerix.tekliname.feature.editor

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun RowScope.SaveButtonContent(state: State<EditorUiState>, language: AppLanguage) {
    // Only isSaving is checked here, so publishing or purchasing does not show a spinner on this
    // button. Reading state.value makes the content update when the flag changes.
    if (state.value.isSaving) {
        CircularProgressIndicator(Modifier.height(18.dp))
    } else {
        L10nText(R.string.editor_save, language = language)
    }
}
