/*
 * Renders an assistant invitation row's label as a full-width column. It shows the title, with the
 * status label below it in small body type only when a status label is present.
 */
package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.AssistantInvitationRowDto
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun RowScope.AssistantInvitationRowLabel(row: AssistantInvitationRowDto, language: AppLanguage) {
    Column(Modifier.fillMaxWidth()) {
        // A null title shows a dash rather than leaving an empty line.
        ThemedText(row.title ?: "—", language = language)
        row.statusLabel?.let {
            ThemedText(it, language = language, style = MaterialTheme.typography.bodySmall)
        }
    }
}
