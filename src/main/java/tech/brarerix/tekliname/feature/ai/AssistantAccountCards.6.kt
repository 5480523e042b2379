package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.AssistantUICardDto
import tech.brarerix.tekliname.ui.ThemedText

@Composable
private fun RsvpReminderCard(card: AssistantUICardDto, language: AppLanguage, actions: AssistantAccountActions) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // An empty guest list is skipped like a null one, so the prefix never appears alone. Names
        // are joined with the ideographic comma.
        card.sampleGuests?.takeIf { it.isNotEmpty() }?.let {
            ThemedText(AssistantL10n.get(R.string.ai_sample_guests_prefix, language) + it.joinToString("、"), language = language, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        // Blank notes are dropped so no empty text takes up spacing.
        card.reminderNote?.takeIf { it.isNotBlank() }?.let { ThemedText(it, language = language, style = MaterialTheme.typography.bodySmall) }
        // The button appears only when the card carries an invitation id, because the confirm
        // message is built from it.
        card.invitationId?.let { id ->
            Button(onClick = { actions.onSendMessage(AssistantMessageText.rsvpRemindConfirm(id, language)) }) {
                ThemedText(card.confirmLabel ?: AssistantL10n.get(R.string.ai_manage_guests, language))
            }
        }
    }
}

@Composable
private fun GiftStatsCard(card: AssistantUICardDto, language: AppLanguage, actions: AssistantAccountActions) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Bottom) {
            // A total of 1234.5 is shown as ¥1234.50. A card without a total shows only the count.
            card.totalAmount?.let { ThemedText("¥" + "%.2f".format(it), language = language, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold) }
            // The localized suffix may already begin with the count; strip it so the number is shown once.
            card.giftCount?.let { ThemedText(it.toString() + AssistantL10n.get(R.string.ai_gift_count_suffix, language).removePrefix(it.toString()), style = MaterialTheme.typography.bodySmall) }
        }
        Button(onClick = actions.onOpenGiftRecords) { ThemedText(card.openLabel ?: AssistantL10n.get(R.string.ai_view_details, language)) }
    }
}
