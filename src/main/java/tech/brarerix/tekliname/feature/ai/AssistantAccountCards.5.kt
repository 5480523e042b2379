package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.AssistantUICardDto
import tech.brarerix.tekliname.ui.ThemedText

@Composable
private fun RsvpGuestListCard(
    card: AssistantUICardDto,
    language: AppLanguage,
    actions: AssistantAccountActions
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // A null guest list is treated like an empty one and shows the "no guests" text.
        val guests = card.displayGuests ?: emptyList()
        if (guests.isEmpty()) {
            ThemedText(
                AssistantL10n.get(R.string.ai_no_guests, language),
                language = language,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        } else {
            guests.forEach { g ->
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                    Column(verticalArrangement = Arrangement.Top) {
                        // A missing name shows a dash, so the row keeps its layout.
                        ThemedText(g.name ?: "—", language = language)
                        g.phoneMasked?.let { ThemedText(it, language = language, style = MaterialTheme.typography.bodySmall) }
                    }
                    g.statusLabel?.let { ThemedText(it, language = language, style = MaterialTheme.typography.bodySmall) }
                }
            }
        }

        // Copied to a local so the null check below also holds inside the onClick lambda.
        val invitationId = card.invitationId
        // The remind button appears only when the card names an invitation; tapping it sends a
        // chat message rather than calling an action directly.
        if (invitationId != null) {
            Button(
                onClick = {
                    actions.onSendMessage(AssistantMessageText.rsvpRemind(invitationId, language))
                }
            ) {
                // The card's own label wins; otherwise the localized default is used.
                ThemedText(card.remindLabel ?: AssistantL10n.get(R.string.ai_remind_pending, language))
            }
        }
    }
}
