/*
 * Renders the parts of the treasurer's gift dashboard: the top-bar title, a summary card, the
 * heading above the recent gifts, the message for an empty list, one row per gift and the label
 * that dismisses an error. Each composable takes its data and the app language and shows its texts
 * through L10nText or ThemedText. Missing numbers fall back to 0 or "0", so the card and the rows
 * never show a blank count or amount.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.TreasurerGiftDashboardDto
import tech.brarerix.tekliname.core.models.TreasurerGiftRecordDto
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun WeddingPlanTreasurerDashboardTopBarTitle(language: AppLanguage) {
    L10nText(R.string.wedding_plans_treasurer_dashboard, language = language)
}

/** Gift count and total of the treasurer's ledger. */
@Composable
internal fun DashboardSummaryItem(dashboard: TreasurerGiftDashboardDto, language: AppLanguage) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            L10nText(R.string.wedding_plans_treasurer_gifts_summary, language = language, style = MaterialTheme.typography.titleSmall)
            // The treasurer's name gets its own line only when it is present and not blank;
            // otherwise the line is left out rather than shown empty.
            dashboard.treasurerName?.takeIf { it.isNotBlank() }?.let { ThemedText(it, language = language) }
            Row(horizontalArrangement = Arrangement.spacedBy(24.dp)) {
                Column {
                    L10nText(R.string.wedding_plans_treasurer_total_count, language = language, style = MaterialTheme.typography.labelSmall)
                    // A null count shows as 0, while the amount below is a server string printed
                    // as it comes, with "0" when absent.
                    ThemedText((dashboard.totalCount ?: 0).toString(), language = language, fontWeight = FontWeight.SemiBold)
                }
                Column {
                    L10nText(R.string.wedding_plans_treasurer_total_amount, language = language, style = MaterialTheme.typography.labelSmall)
                    ThemedText(dashboard.totalAmount ?: "0", language = language, fontWeight = FontWeight.SemiBold)
                }
            }
        }
    }
}

@Composable
internal fun DashboardActionsItem(language: AppLanguage) {
    // The supervision note and the recent heading sit together, 4 dp apart, above the gift rows.
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        L10nText(R.string.wedding_plans_treasurer_supervision, language = language, style = MaterialTheme.typography.bodySmall)
        L10nText(R.string.wedding_plans_treasurer_recent, language = language, style = MaterialTheme.typography.titleSmall)
    }
}

@Composable
internal fun EmptyRecentItem(language: AppLanguage) {
    L10nText(
        R.string.wedding_plans_treasurer_empty,
        language = language,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}

@Composable
internal fun RecentGiftItem(gift: TreasurerGiftRecordDto, language: AppLanguage) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        // weight(1f) gives the name column all the width the amount does not need, which keeps the
        // amount at the right edge even for long names.
        Column(modifier = Modifier.weight(1f)) {
            // A missing giver name shows as empty text rather than dropping the row.
            ThemedText(gift.giverName.orEmpty(), language = language)
            // Keeps the first 16 characters and turns T into a space, so a text of the form
            // YYYY-MM-DDTHH:MM:SS shows as YYYY-MM-DD HH:MM. A shorter text is shown whole, and a
            // null paidAt drops the line.
            gift.paidAt?.let { ThemedText(it.take(16).replace('T', ' '), language = language, style = MaterialTheme.typography.labelSmall) }
        }
        ThemedText(gift.amount ?: "0", language = language, fontWeight = FontWeight.SemiBold)
    }
}

@Composable
internal fun ErrorDismissLabel(language: AppLanguage) {
    L10nText(R.string.common_ok, language = language)
}
