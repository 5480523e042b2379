package tech.brarerix.tekliname.feature.services

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

// Coupon ticket: a value block, a title block and an action button.
@Composable
private fun ServiceDetailCouponTicket(
    value: String,
    valueLabel: String,
    title: String,
    subtitle: String?,
    cta: String,
    loading: Boolean,
    enabled: Boolean,
    language: AppLanguage,
    onClick: () -> Unit,
) {
    val brandColor = colorResource(R.color.brand_primary)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // A fixed 72dp width keeps value blocks the same size whatever the value's length, so
        // stacked tickets line up.
        Column(Modifier.width(72.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            ThemedText(
                value,
                language = language,
                style = MaterialTheme.typography.titleLarge,
                color = brandColor,
                fontWeight = FontWeight.Bold,
            )
            ThemedText(
                valueLabel,
                language = language,
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // Weight 1f gives the title block all width left after the fixed 72dp value column, the
        // button and the 12dp gaps, so long titles wrap here (at most two lines) instead of
        // squeezing the button.
        Column(Modifier.weight(1f)) {
            ThemedText(title, language = language, fontWeight = FontWeight.SemiBold, maxLines = 2)
            // A null, empty or whitespace-only subtitle adds no line at all.
            if (!subtitle.isNullOrBlank()) {
                ThemedText(
                    subtitle,
                    language = language,
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
        // The button stays disabled while a request is in flight.
        Button(onClick = onClick, enabled = enabled && !loading) {
            // While loading, an ellipsis replaces the action text, so the label never shows the
            // call to action while the button is disabled.
            ThemedText(if (loading) "\u2026" else cta, language = language, fontWeight = FontWeight.SemiBold)
        }
    }
}
