/*
 * Card and row composables for the wall setup screen's lists of co-host offers, lease offers and
 * operators. Both offer rows share WallDecisionButtons, which places accept and reject side by
 * side and disables both while busy. The operator row has a single remove button with no busy
 * gate. None of these hold state, and every action is a callback to the caller.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.padding
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallCohostOfferDto
import tech.brarerix.tekliname.core.models.WallDisplayL10n
import tech.brarerix.tekliname.core.models.WallLeaseOfferDto
import tech.brarerix.tekliname.core.models.WallOperatorItemDto

// Rows of the wall setup screen: co-host offers, lease offers and operators.

/** A venue's co-host offer with accept and reject; both are disabled while [busy]. */
@Composable
internal fun WallCohostOfferRow(
    offer: WallCohostOfferDto,
    language: AppLanguage,
    busy: Boolean,
    onAccept: () -> Unit,
    onReject: () -> Unit,
) {
    OutlinedCard(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // A null merchant name is passed to the formatter as an empty string.
            WText(WallDisplayL10n.cohostMerchant(language, offer.merchantName.orEmpty()), bold = true, language = language)
            // The member line and the note line each appear only when their text is non-blank.
            offer.memberDisplayName?.takeIf { it.isNotBlank() }?.let {
                WText(WallDisplayL10n.cohostMember(language, it), language = language)
            }
            offer.note?.takeIf { it.isNotBlank() }?.let {
                WText(it, style = MaterialTheme.typography.bodySmall, language = language)
            }
            WallDecisionButtons(language, busy, WallDisplayL10n.cohostAccept(language), WallDisplayL10n.cohostReject(language), onAccept, onReject)
        }
    }
}

/** A venue's offer to lend its screen, with accept and reject. */
@Composable
internal fun WallLeaseOfferRow(
    offer: WallLeaseOfferDto,
    language: AppLanguage,
    busy: Boolean,
    onAccept: () -> Unit,
    onReject: () -> Unit,
) {
    OutlinedCard(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // Lease offers reuse the co-host merchant, accept and reject strings, but show no
            // member line.
            WText(WallDisplayL10n.cohostMerchant(language, offer.merchantName.orEmpty()), bold = true, language = language)
            offer.note?.takeIf { it.isNotBlank() }?.let {
                WText(it, style = MaterialTheme.typography.bodySmall, language = language)
            }
            WallDecisionButtons(language, busy, WallDisplayL10n.cohostAccept(language), WallDisplayL10n.cohostReject(language), onAccept, onReject)
        }
    }
}

@Composable
private fun WallDecisionButtons(
    language: AppLanguage,
    busy: Boolean,
    acceptText: String,
    rejectText: String,
    onAccept: () -> Unit,
    onReject: () -> Unit,
) {
    // Each button takes half the row through weight(1f). busy disables both together, so no second
    // decision can be tapped while one is pending.
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedButton(onClick = onAccept, enabled = !busy, modifier = Modifier.weight(1f)) {
            WText(acceptText, language = language)
        }
        OutlinedButton(onClick = onReject, enabled = !busy, modifier = Modifier.weight(1f)) {
            WText(rejectText, language = language)
        }
    }
}

/** One operator: name, masked phone, and a remove button. */
@Composable
internal fun WallOperatorRow(
    item: WallOperatorItemDto,
    language: AppLanguage,
    onRemove: () -> Unit,
) {
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(Modifier.weight(1f)) {
            // A null display name renders as empty text, which keeps the row in place.
            WText(item.displayName.orEmpty(), language = language)
            // The masked phone is shown as received, and the line is left out when it is null.
            item.phoneMasked?.let {
                WText(it, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant, language = language)
            }
        }
        // Remove is enabled at all times, since this row takes no busy flag.
        TextButton(onClick = onRemove) { WText(WallDisplayL10n.operatorRemove(language), language = language) }
    }
}
