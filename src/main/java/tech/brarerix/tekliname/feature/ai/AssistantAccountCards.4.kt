package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.AssistantUICardDto
import tech.brarerix.tekliname.ui.ThemedText

// RSVP summary card: a stat grid followed by a row of RSVP action buttons.
@Composable
private fun RsvpSummaryCard(card: AssistantUICardDto, language: AppLanguage, actions: AssistantAccountActions) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Null statRows renders an empty grid instead of skipping it.
        StatGrid(card.statRows.orEmpty())
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Without an invitationId the row stays empty, because both actions need the id.
            card.invitationId?.let { id ->
                OutlinedButton(onClick = { actions.onOpenRsvpManage(id) }) {
                    // A label supplied by the card wins; the localized string is only the
                    // fallback.
                    ThemedText(card.guestsLabel ?: AssistantL10n.get(R.string.ai_manage_guests, language))
                }
                Button(onClick = { actions.onSendMessage(AssistantMessageText.rsvpRemind(id, language)) }) {
                    ThemedText(card.remindLabel ?: AssistantL10n.get(R.string.ai_remind_rsvp, language))
                }
            }
        }
    }
}
