/*
 * Draws the assistant's top-bar title from the shared UI state and opens the rename flow when it
 * is tapped. The click writes into two MutableState holders owned by the caller. It first seeds
 * the rename text with the current title, then raises the dialog flag, so the dialog finds the
 * seeded text when it appears.
 */
package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

/** Session title in the top bar; tapping it opens the rename dialog when a session exists. */
@Composable
internal fun aiAssistantScreenHeaderContent(state: State<AIAssistantUiState>, renameText: MutableState<String>, showRenameDialog: MutableState<Boolean>, language: AppLanguage) {
    Row(
        modifier = Modifier.clickable(enabled = state.value.sessionId != null) {
            renameText.value = state.value.sessionTitle
            showRenameDialog.value = true
        },
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ThemedText(
            state.value.sessionTitle.ifBlank { AssistantL10n.get(R.string.ai_title, language) },
            language = language,
            style = MaterialTheme.typography.titleLarge,
            maxLines = 1,
        )
        // The edit icon appears under the same condition that enables the click, which shows the
        // title can be tapped.
        if (state.value.sessionId != null) {
            Icon(
                Icons.Default.Edit,
                contentDescription = AssistantL10n.get(R.string.ai_rename_session, language),
                modifier = Modifier.size(14.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}
