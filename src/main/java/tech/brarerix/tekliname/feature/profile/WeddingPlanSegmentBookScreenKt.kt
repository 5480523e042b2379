package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.MediaUrl
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.SegmentAvailabilityItemDto
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.RemoteImage
import tech.brarerix.tekliname.ui.ThemedText

/*
 * Availability row for one segment: media pager, pricing, merchant details,
 * occupied slots and the select button.
 */
@Composable
private fun AvailabilityRow(
    dto: SegmentAvailabilityItemDto,
    language: AppLanguage,
    planTime: String,
    isBusy: Boolean,
    isPending: Boolean,
    onPreviewImages: (List<String>, Int) -> Unit,
    onSelect: () -> Unit,
) {
    val imageUrls = dto.imageUrls()
    Column(verticalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.fillMaxWidth()) {
        // The pager needs both the media flag and at least one URL, so it never gets zero pages.
        if (dto.resolvedHasMedia && imageUrls.isNotEmpty()) {
            val pagerState = rememberPagerState(pageCount = { imageUrls.size })
            // The tap passes the full list and the tapped index, so the preview opens on that
            // image.
            HorizontalPager(state = pagerState, modifier = Modifier.fillMaxWidth().height(160.dp)) { page ->
                RemoteImage(
                    url = imageUrls[page],
                    modifier = Modifier.fillMaxSize().clickable { onPreviewImages(imageUrls, page) },
                    shapeCorner = 8,
                )
            }
        }
        Row(verticalAlignment = Alignment.Top, modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            // weight(1f) gives the name the leftover width and keeps the price pinned to the right
            // edge.
            ThemedText(dto.resourceName.orEmpty(), Modifier.weight(1f), language)
            // A zero or negative contractTotal counts as no price, and the whole amount column is
            // left out.
            val total = dto.contractTotal?.takeIf { it > 0.0 }
            if (total != null) {
                // With no depositPayAmount the pay-now amount falls back to the total, so the hint
                // shows the full price.
                val payNow = dto.depositPayAmount ?: total
                val showAmount = if (dto.showDepositHint == true) payNow else total
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.End) {
                    // toInt truncates, so 1999.9 displays as ¥1999.
                    ThemedText("¥${showAmount.toInt()}", language = language)
                    // The tag shows only when the deposit is below the total by more than 0.001,
                    // so float noise does not tag a full payment. Total 5000 with deposit 1000
                    // shows the tag, but a deposit of 4999.9995 does not.
                    if (dto.showDepositHint == true && payNow < total - 0.001) {
                        L10nText(
                            tech.brarerix.tekliname.R.string.wedding_plans_book_deposit_tag,
                            language = language,
                            style = MaterialTheme.typography.labelSmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant),
                        )
                    }
                }
            }
        }
        Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            val iconUrl = MediaUrl.absolute(dto.merchantIcon)
            if (!iconUrl.isNullOrBlank()) {
                RemoteImage(
                    url = iconUrl,
                    modifier = Modifier.size(40.dp),
                    shapeCorner = 8,
                )
            } else {
                // The letter placeholder matches the 40dp icon size, so rows line up with or
                // without an icon.
                Box(
                    modifier = Modifier.size(40.dp).background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(8.dp)),
                    contentAlignment = Alignment.Center,
                ) {
                    ThemedText(dto.merchantIconLetter, language = language)
                }
            }
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                ThemedText(
                    dto.displayMerchantName.takeIf { it.isNotBlank() } ?: dto.merchantName.orEmpty(),
                    language = language,
                )
                val meta = dto.metaLineParts(language)
                if (meta.isNotEmpty()) {
                    ThemedText(
                        meta.joinToString(" · "),
                        language = language,
                        style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant),
                    )
                }
                dto.address?.takeIf { it.isNotBlank() }?.let { addr ->
                    ThemedText(
                        addr,
                        language = language,
                        style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant),
                    )
                }
            }
        }
        if (dto.referenceSessionsText.isNotBlank()) {
            ThemedText(
                WeddingPlanStringRes.get(tech.brarerix.tekliname.R.string.wedding_plans_book_ref_sessions_prefix, language) + dto.referenceSessionsText,
                language = language,
                style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant),
            )
        }
        dto.defaultDurationHours?.let { dur ->
            L10nText(
                R.string.wedding_plans_book_default_duration,
                args = arrayOf(
                    if (dur % 1.0 == 0.0) dur.toInt().toString() else String.format("%.1f", dur),
                ),
                language = language,
                style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant),
            )
        }
        // A null priceLine hides the payment line entirely.
        priceLine(dto)?.let {
            ThemedText(
                "$it · ${stringResource(R.string.wedding_plans_book_payment_optional)}",
                language = language,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        val occupied = dto.occupied.orEmpty()
        // A null occupied list is treated as empty and shows the "no occupied slots" text instead
        // of the header.
        if (occupied.isNotEmpty()) {
            L10nText(
                R.string.wedding_plans_book_occupied_title,
                language = language,
                style = MaterialTheme.typography.labelSmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant),
            )
            occupied.forEach { slot ->
                ThemedText(
                    "${slot.startLabel.orEmpty()}–${slot.endLabel.orEmpty()} ${slot.label.orEmpty()}",
                    language = language,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        } else {
            L10nText(
                R.string.wedding_plans_book_occupied_empty,
                language = language,
                style = MaterialTheme.typography.labelSmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant),
            )
        }
        // The plan-time confirmation needs both an available slot and a non-blank time.
        if (dto.isAvailable && planTime.isNotBlank()) {
            L10nText(
                R.string.wedding_plans_book_plan_time_ok,
                args = arrayOf(planTime),
                language = language,
                style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.primary),
            )
        }
        // Only isBusy and isPending disable the button. dto.isAvailable does not affect it.
        Button(
            onClick = onSelect,
            enabled = !isBusy && !isPending,
            modifier = Modifier.fillMaxWidth(),
        ) {
            L10nText(R.string.wedding_plans_book_select_time, language = language)
        }
    }
}
