package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.MediaUrl
import tech.brarerix.tekliname.core.models.AssistantUICardDto
import tech.brarerix.tekliname.ui.ThemedText

// The invitation status card lays out the status, cover image,
// stat chips, next steps and the invitation action buttons.
@Composable
private fun InvitationStatusCard(card: AssistantUICardDto, language: AppLanguage, actions: AssistantAccountActions) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // A null or blank status hides the whole line, including the event date, even when a date
        // is present.
        val statusLabel = card.statusLabel.takeIf { !it.isNullOrBlank() }
        if (statusLabel != null) {
            ThemedText(
                text = statusLabel + if (card.eventDate == null) "" else " · " + card.eventDate,
                language = language,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // The cover path is relative and is resolved to a full URL. A null or blank path shows no
        // image.
        card.coverImage.takeIf { !it.isNullOrBlank() }?.let { relPath ->
            AsyncImage(
                model = MediaUrl.absolute(relPath),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)),
            )
        }
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.Top) {
            // Missing counts are shown as 0 rather than hiding the chip.
            StatChip(AssistantL10n.get(R.string.ai_stat_views, language), card.viewCount ?: 0)
            StatChip(AssistantL10n.get(R.string.ai_stat_confirmed, language), card.confirmedCount ?: 0)
        }
        for (step in card.nextSteps.orEmpty()) {
            ThemedText(
                text = "· $step",
                language = language,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            // Copied to a local so the null check still holds inside the click lambdas. Without an
            // id, no buttons show, but the empty Row is still laid out.
            val invitationId = card.invitationId
            if (invitationId != null) {
                Button(onClick = { actions.onOpenInvitation(invitationId) }) {
                    // A label sent with the card takes precedence over the localized default.
                    ThemedText(card.openLabel ?: AssistantL10n.get(R.string.ai_open_invitation, language))
                }
                // Null is treated as false, so the publish button appears only when the card
                // explicitly allows it.
                if (card.canPublish == true) {
                    OutlinedButton(onClick = {
                        actions.onSendMessage(AssistantMessageText.publishGuide(invitationId, language))
                    }) {
                        ThemedText(card.publishLabel ?: AssistantL10n.get(R.string.ai_how_to_publish, language))
                    }
                }
            }
        }
    }
}
