/*
 * Builds the detail panel for a highlighted calendar date as a padded, start-aligned column. The
 * panel shows the date, then an optional score line, then an optional reason. Children appear top
 * to bottom in call order with 4 dp between them, and an absent part leaves no gap because nothing
 * is emitted for it.
 */
package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.AssistantCalendarHighlightDto
import tech.brarerix.tekliname.ui.ThemedText

internal class DateCalendarCardDetails(
    private val date: String,
    private val language: AppLanguage,
    private val dto: AssistantCalendarHighlightDto,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(
            modifier = Modifier.padding(8.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            ThemedText(
                text = date,
                style = MaterialTheme.typography.bodySmall,
                language = language,
            )
            // The star line is emitted only when the score is non-null; for example, a score of 8
            // renders as "★ 8".
            dto.score?.let { score ->
                ThemedText(
                    text = "★ $score",
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.primary,
                    language = language,
                )
            }
            // The reason is resolved for the current language and may be null, in which case no
            // line appears; a long reason is cut to two lines.
            dto.reason(language)?.let { reason ->
                ThemedText(
                    text = reason,
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 2,
                    language = language,
                )
            }
        }
    }
}
