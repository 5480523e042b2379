package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.AssistantUICardDto
import tech.brarerix.tekliname.ui.ThemedText

@Composable
private fun GiftRecentListCard(
    dto: AssistantUICardDto,
    language: AppLanguage,
    actions: AssistantAccountActions
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
        // A null gift list counts as empty and shows the no-gifts message.
        val gifts = dto.displayGifts.orEmpty()
        if (gifts.isEmpty()) {
            ThemedText(
                AssistantL10n.get(R.string.ai_no_gifts, language),
                language = language,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        } else {
            gifts.forEach { gift ->
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // A missing giver name becomes a dash, so the row still shows a name.
                    ThemedText(gift.giverName ?: "—", language = language)
                    // Uses the device's default locale, so the decimal mark can vary. 1200.5 shows
                    // as "¥1200.50" with a period-decimal locale. A row with no amount shows only
                    // the giver.
                    gift.displayAmount?.let { ThemedText("¥%.2f".format(it), language = language) }
                }
            }
        }
        // The ledger button always shows, even when there are no gifts.
        OutlinedButton(onClick = actions.onOpenGiftRecords) {
            ThemedText(dto.ledgerLabel ?: AssistantL10n.get(R.string.ai_gift_ledger, language))
        }
    }
}

@Composable
private fun GiftLedgerGuideCard(
    card: AssistantUICardDto,
    language: AppLanguage,
    actions: AssistantAccountActions
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
        LedgerGrid(
            card.givenTotal,
            card.receivedTotal,
            language
        )
        // A blank hint is treated like a missing one, so no empty text line is drawn.
        card.balanceHint?.takeIf { it.isNotBlank() }?.let { hint ->
            ThemedText(hint, language = language, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        Button(onClick = actions.onOpenGiftRecords) {
            ThemedText(card.openLabel ?: AssistantL10n.get(R.string.ai_open_gift_ledger, language))
        }
    }
}
