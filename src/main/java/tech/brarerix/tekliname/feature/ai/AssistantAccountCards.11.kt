package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.AssistantStatRowDto
import tech.brarerix.tekliname.ui.LocalAppLanguage
import tech.brarerix.tekliname.ui.ThemedText

// Account-card composables: a small stat chip with a count and a label, a row
// that lays out a list of stats, and a ledger row with two amount cells. It
// relies on LedgerCell, declared elsewhere in this file:
//   private fun LedgerCell(label: String, amount: Double?, modifier: Modifier)

@Composable
private fun StatChip(label: String, value: Int) {
    val language = LocalAppLanguage.current
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // Int.toString adds no digit grouping, so 1200 shows as "1200".
        ThemedText(value.toString(), language = language, style = MaterialTheme.typography.bodyLarge)
        ThemedText(
            label,
            language = language,
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

@Composable
private fun StatGrid(stats: List<AssistantStatRowDto>) {
    val language = LocalAppLanguage.current
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceEvenly,
    ) {
        // With an empty list the row is empty. SpaceEvenly spreads any number of columns evenly
        // across the width.
        stats.forEach { stat ->
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // A missing value shows an em dash. A missing label shows an empty string, so the
                // column keeps its slot.
                ThemedText(stat.value ?: "—", language = language, style = MaterialTheme.typography.titleMedium)
                ThemedText(
                    stat.label ?: "",
                    language = language,
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}

@Composable
private fun LedgerGrid(given: Double?, received: Double?, language: AppLanguage) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Both cells take weight 1f, so they split the width after the 12dp gap equally, whatever
        // the amounts. A null amount is passed on to LedgerCell as is.
        LedgerCell(
            label = AssistantL10n.get(R.string.ai_ledger_given, language),
            amount = given,
            modifier = Modifier.weight(1f),
        )
        LedgerCell(
            label = AssistantL10n.get(R.string.ai_ledger_received, language),
            amount = received,
            modifier = Modifier.weight(1f),
        )
    }
}
