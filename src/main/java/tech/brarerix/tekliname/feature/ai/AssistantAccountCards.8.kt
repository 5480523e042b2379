package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.AssistantUICardDto
import tech.brarerix.tekliname.ui.ThemedText

@Composable
private fun RelationHistoryCard(
    card: AssistantUICardDto,
    language: AppLanguage,
    actions: AssistantAccountActions,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        LedgerGrid(card.totalGiven, card.totalReceived, language)
        // Blank lines are skipped so no empty text rows take up spacing.
        card.lastGiftLine?.takeIf { it.isNotBlank() }?.let {
            ThemedText(it, language = language, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        card.lastRecvLine?.takeIf { it.isNotBlank() }?.let {
            ThemedText(it, language = language, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        Button(
            onClick = {
                actions.onSendMessage(
                    AssistantMessageText.relationSuggest(
                        peerUserId = card.peerUserId,
                        invitationId = card.invitationId,
                        language = language,
                    ),
                )
            },
        ) {
            // Only a null suggestLabel falls back to the localized default; an empty label is
            // shown as given.
            ThemedText(
                card.suggestLabel
                    ?: AssistantL10n.get(R.string.ai_gift_suggestion, language),
            )
        }
    }
}

@Composable
private fun RelationListCard(
    dto: AssistantUICardDto,
    language: AppLanguage,
    actions: AssistantAccountActions,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // A null list is treated like an empty one and shows the no-relations message.
        val relations = dto.displayRelations ?: emptyList()
        if (relations.isEmpty()) {
            ThemedText(
                AssistantL10n.get(R.string.ai_no_relations, language),
                language = language,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        } else {
            relations.forEach { rel ->
                // Falls back to the peer id when the row has no user id of its own
                val currentUid = rel.userId.orEmpty().trim()
                // Whitespace-only ids count as missing, so a blank userId falls through to
                // peerUserId. If both are blank, peerUid is "", the button is disabled and taps do
                // nothing.
                val peerUid = currentUid.ifEmpty { rel.peerUserId.orEmpty().trim() }
                val hasUserId = peerUid.isNotEmpty()

                OutlinedButton(
                    onClick = {
                        if (peerUid.isEmpty()) return@OutlinedButton
                        val name = rel.displayName ?: peerUid
                        actions.onSendMessage(
                            AssistantMessageText.relationTap(name, peerUid, language),
                        )
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = hasUserId,
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // A row with no name shows a dash, but tapping it sends peerUid as the
                        // name instead.
                        ThemedText(rel.displayName ?: "—", language = language)
                        // Null totals show as 0.0. Kotlin prints a Double with its decimal part,
                        // so 100.0 shows as "¥100.0" and 12.5 as "¥12.5".
                        val sent = rel.totalGiven ?: 0.0
                        val recv = rel.totalReceived ?: 0.0
                        ThemedText(
                            "送¥$sent / 收¥$recv",
                            language = language,
                        )
                    }
                }
            }
        }
    }
}
