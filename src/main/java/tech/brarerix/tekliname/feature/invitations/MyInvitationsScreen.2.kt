package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.InvitationListL10n
import tech.brarerix.tekliname.core.models.InvitationOverviewStats
import tech.brarerix.tekliname.ui.LocalAppLanguage
import tech.brarerix.tekliname.ui.ThemedText

// Row of invitation statistics, each figure drawn in its own stat cell.
@Composable
private fun StatsRow(stats: InvitationOverviewStats, language: AppLanguage) {
    // SpaceEvenly gives the four cells equal gaps across the full width.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f))
            .padding(12.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
    ) {
        StatCell(InvitationListL10n.statsTotal(language), stats.total.toString())
        StatCell(InvitationListL10n.statsPublished(language), stats.published.toString())
        StatCell(InvitationListL10n.statsDraft(language), stats.draft.toString())
        // toInt drops any fractional part of the gift total, so 1234.9 shows as ¥1234. The yen
        // sign is fixed and does not follow the language.
        StatCell(InvitationListL10n.statsGifts(language), "¥${stats.totalGifts.toInt()}")
    }
}

@Composable
private fun StatCell(label: String, value: String) {
    // Styling language comes from LocalAppLanguage, not from the language passed to StatsRow,
    // which only chooses the label strings.
    val language = LocalAppLanguage.current
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // The number sits above its label, in bold title style.
        ThemedText(
            value,
            language = language,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
        )
        ThemedText(
            label,
            language = language,
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
