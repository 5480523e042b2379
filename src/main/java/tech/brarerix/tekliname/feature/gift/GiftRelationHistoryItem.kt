/*
 * Draws one gift relation history row: a circular avatar beside a column holding the user name, a
 * given and received summary, and the net balance. Missing totals show as zero and a missing name
 * as a dash.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.MediaUrl
import tech.brarerix.tekliname.core.models.GiftRelationHistoryPageDto
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.RemoteImage
import tech.brarerix.tekliname.ui.ThemedText

@Composable internal fun LazyItemScope.GiftRelationHistoryItem(dto: GiftRelationHistoryPageDto, language: AppLanguage) {
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
        // The avatar path is turned into an absolute URL before loading, and the 56dp square is
        // clipped to a circle.
        RemoteImage(MediaUrl.absolute(dto.userAvatar), Modifier.size(56.dp).clip(CircleShape), 28)
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            ThemedText(dto.userName ?: "—", language = language, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            // Given and received totals fill the summary string's two format arguments in that
            // order, and null totals become 0.0 before formatting.
            L10nText(resId = R.string.gift_records_relation_summary, language = language, args = arrayOf(dto.totalGiven ?: 0.0, dto.totalReceived ?: 0.0), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            // The net balance is shown to two decimals after the yuan sign, so 12.5 gives ¥12.50
            // and null gives ¥0.00. String.format uses the default locale, so the decimal
            // separator can vary.
            ThemedText("¥${"%.2f".format(dto.netBalance ?: 0.0)}", language = language, style = MaterialTheme.typography.titleSmall, color = MaterialTheme.colorScheme.primary)
        }
    }
}
