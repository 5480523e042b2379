package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.AssistantUICardDto
import tech.brarerix.tekliname.ui.ThemedText

// Card that lists a publishing guide: its numbered steps with their titles and details, and a
// button that opens the user's invitations.
@Composable
private fun PublishGuideCard(card: AssistantUICardDto, language: AppLanguage, actions: AssistantAccountActions) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // When guideSteps is null or empty, no rows are drawn and only the button remains.
        card.guideSteps.orEmpty().forEachIndexed { index, step ->
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                // RoundedCornerShape(50) is a percentage, so the badge becomes a pill or circle
                // whatever the digit count.
                Surface(
                    shape = RoundedCornerShape(50),
                    color = MaterialTheme.colorScheme.primaryContainer,
                ) {
                    // Shows the step's own number when it has one, else its 1-based position, so a
                    // third step with no number reads "3". Given numbers are shown as they are,
                    // even if they skip or repeat.
                    ThemedText(
                        (step.step ?: index + 1).toString(),
                        Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                        language = language,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
                Column {
                    // A missing title or detail is skipped, not drawn as empty text.
                    step.title?.let {
                        ThemedText(it, language = language, style = MaterialTheme.typography.bodyMedium)
                    }
                    step.detail?.let {
                        ThemedText(
                            it,
                            language = language,
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
            }
        }
        Button(onClick = actions.onOpenMyInvitations) {
            // Uses the card's own label when present, otherwise the localized invitations string.
            ThemedText(
                card.openLabel ?: AssistantL10n.get(R.string.ai_my_invitations, language),
            )
        }
    }
}
