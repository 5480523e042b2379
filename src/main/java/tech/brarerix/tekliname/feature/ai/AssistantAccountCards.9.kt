package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.AssistantUICardDto
import tech.brarerix.tekliname.ui.ThemedText

@Composable
private fun GiftSuggestionCard(card: AssistantUICardDto, language: AppLanguage, actions: AssistantAccountActions) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // The amount and its range render only with a suggested amount; bounds alone show nothing.
        card.suggestedAmount?.let { amount ->
            ThemedText(
                "¥%.0f".format(amount),
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Bold,
                language = language
            )
            // Both bounds are required; a single bound is dropped, not shown as an open range.
            if (card.minAmount != null && card.maxAmount != null) {
                ThemedText(
                    "${AssistantL10n.get(R.string.ai_suggested_range_prefix, language)}¥${card.minAmount} - ¥${card.maxAmount}",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    language = language
                )
            }
        }
        // A null list renders no lines.
        card.contextLines.orEmpty().forEach { line ->
            ThemedText(line, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant, language = language)
        }
        Button(onClick = actions.onOpenGiftRecords) {
            // Falls back to the localized ledger label when the card gives none.
            ThemedText(card.sendLabel ?: AssistantL10n.get(R.string.ai_gift_ledger, language))
        }
    }
}
