/*
 * Draws one session row: an optional selection marker, the title with an optional preview, and a
 * delete button. The shared editing state decides which controls appear. In edit mode the marker
 * shows and the delete button hides; otherwise it is the reverse. Reading editing.value during
 * composition makes the row recompose when that state changes. The row only reports deletions
 * through onDelete and never changes selection or editing itself.
 */
package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.RadioButtonUnchecked
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.AssistantSessionSummaryDto
import tech.brarerix.tekliname.ui.ThemedText

/**
 * selected is a fixed value for this row, while editing is mutable state supplied by the caller
 * and read on every composition.
 */
internal class SessionRowContent(
    private val selected: Boolean,
    private val onDelete: (AssistantSessionSummaryDto) -> Unit,
    private val session: AssistantSessionSummaryDto,
    private val editing: MutableState<Boolean>,
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke() {
        Row(
            modifier               = Modifier.padding(12.dp),
            verticalAlignment      = Alignment.CenterVertically,
            horizontalArrangement  = Arrangement.Start,
        ) {
            // Selection marker is only shown while editing the list
            if (editing.value) {
                val unchecked = Icons.Default.RadioButtonUnchecked
                // Selected rows get a filled check tinted primary; unselected rows get an empty
                // radio circle in the muted onSurfaceVariant color.
                Icon(
                    imageVector  = if (selected) Icons.Default.CheckCircle else unchecked,
                    contentDescription = null,
                    modifier            = Modifier.padding(end = 8.dp),
                    tint                 = if (selected) MaterialTheme.colorScheme.primary else
                                MaterialTheme.colorScheme
                                    .onSurfaceVariant,
                )
            }
            // Weight 1f lets the text column take the remaining width, which pushes the delete
            // button to the row's end.
            Column(
                modifier               = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment   = Alignment.Start,
            ) {
                ThemedText(
                    text     = session.displayTitle(),
                    language       = language,
                    style            = MaterialTheme.typography.bodyLarge,
                )
                // The preview is trimmed and dropped if blank, so a null, empty or whitespace-only
                // preview adds no second line; for example, "  hi " shows as "hi".
                val trimmed = session.preview?.trim()?.takeIf { it.isNotEmpty() }
                if (trimmed != null) {
                    ThemedText(
                        text     = trimmed,
                        language       = language,
                        style            = MaterialTheme.typography.bodySmall,
                        color                 = MaterialTheme.colorScheme.onSurfaceVariant,
                        maxLines         = 2,
                    )
                }
            }
            // The delete button passes the whole session summary, not just an id, to onDelete.
            if (!editing.value) {
                IconButton(
                    onClick  = { onDelete(session) },
                    content   = { Icon(Icons.Default.Delete, contentDescription = null) },
                )
            }
        }
    }
}
