package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.MediaUrl
import tech.brarerix.tekliname.core.models.SegmentPrimaryAction
import tech.brarerix.tekliname.core.models.WeddingPlanIconography
import tech.brarerix.tekliname.core.models.WeddingPlanSegmentDto
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.RemoteImage
import tech.brarerix.tekliname.ui.ThemedText

// SegmentCard draws one wedding plan segment: its title row with status chip, venue and
// merchant details, optional hints, and the action buttons with their overflow menu.
// Members used here but declared elsewhere in this file:
//   @Composable private fun SegmentHintThemedText(text: String?, language: AppLanguage, color: Color)

@Composable
private fun SegmentCard(
    segment: WeddingPlanSegmentDto,
    language: AppLanguage,
    onEdit: () -> Unit,
    onBook: () -> Unit,
    onRebook: (() -> Unit)?,
    onUnbook: (() -> Unit)?,
    onRemove: (() -> Unit)?,
    onOpenOrder: () -> Unit,
    onPayDeposit: (() -> Unit)?,
) {
    // needsRebook is checked before status, so a booked segment that needs rebooking gets the
    // error tint rather than the booked tint. A null needsRebook counts as false.
    val bgColor = when {
        segment.needsRebook == true -> MaterialTheme.colorScheme.errorContainer.copy(alpha = .25f)
        segment.status == "booked" -> MaterialTheme.colorScheme.primaryContainer.copy(alpha = .18f)
        else -> MaterialTheme.colorScheme.surfaceVariant.copy(alpha = .35f)
    }
    // Skipped segments are drawn at 72% opacity but stay fully interactive.
    val cardAlpha = if (segment.status == "skipped") 0.72f else 1f
    // Modifier order matters here. Alpha dims the whole card, buttons included. Clip comes before
    // background so the tint gets rounded corners, and padding comes after background so the tint
    // fills the padded area.
    Column(
        Modifier
            .fillMaxWidth()
            .alpha(cardAlpha)
            .clip(RoundedCornerShape(10.dp))
            .background(bgColor)
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // The weight on this inner row lets a long title wrap while the status chip keeps its
            // natural width. Top alignment keeps the chip level with the first title line.
            Row(
                Modifier.weight(1f),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                Icon(
                    imageVector = WeddingPlanIconography.segmentIcon(segment),
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.primary,
                    modifier = Modifier.padding(top = 2.dp).size(24.dp),
                )
                ThemedText(
                    segment.displayTitle(language),
                    language = language,
                    style = MaterialTheme.typography.titleSmall,
                    modifier = Modifier.weight(1f),
                )
            }
            // The chip colour depends only on status. needsRebook tints the card background but
            // never the chip.
            ThemedText(
                segment.statusLabel(language),
                language = language,
                style = MaterialTheme.typography.labelSmall,
                modifier = Modifier
                    .background(
                        when (segment.status) {
                            "booked" -> MaterialTheme.colorScheme.primary.copy(alpha = .12f)
                            "skipped" -> MaterialTheme.colorScheme.tertiary.copy(alpha = .16f)
                            else -> MaterialTheme.colorScheme.surfaceVariant
                        },
                        RoundedCornerShape(12.dp),
                    )
                    .padding(horizontal = 8.dp, vertical = 2.dp),
            )
        }

        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // A null or blank event time is left out, so the row then starts with the venue type
            // label.
            segment.eventTime?.takeIf { it.isNotBlank() }?.let {
                ThemedText(
                    it,
                    language = language,
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    ),
                )
            }
            ThemedText(
                segment.venueTypeDisplayLabel(language),
                language = language,
                style = MaterialTheme.typography.bodySmall.copy(
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                ),
            )
        }

        ThemedText(
            segment.displayVenueLine(language),
            language = language,
            style = MaterialTheme.typography.bodySmall.copy(
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            ),
        )

        // Merchant chip: logo (or its initial letter as a placeholder) and name.
        segment.merchantName?.trim()?.takeIf { it.isNotEmpty() }?.let { name ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // If the merchant icon resolves to null or blank, a 32dp placeholder with the
                // merchant's initial is shown instead of an image.
                val iconUrl = MediaUrl.absolute(segment.merchantIcon)
                if (iconUrl.isNullOrBlank()) {
                    Box(
                        Modifier.size(32.dp)
                            .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(8.dp)),
                        contentAlignment = Alignment.Center,
                    ) {
                        ThemedText(
                            segment.merchantIconLetter,
                            language = language,
                            style = MaterialTheme.typography.labelSmall,
                        )
                    }
                } else {
                    // The 8dp corner radius matches the placeholder shape, so both variants have
                    // the same outline.
                    RemoteImage(
                        iconUrl,
                        Modifier.size(32.dp),
                        8.dp,
                    )
                }
                ThemedText(
                    name,
                    language = language,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }

        segment.displayLocation().takeIf { it.isNotBlank() }?.let {
            ThemedText(
                it,
                language = language,
                style = MaterialTheme.typography.bodySmall.copy(
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                ),
            )
        }

        // This line is left out only when displayExtra returns null. Unlike the lines above, a
        // blank string is not filtered here.
        segment.displayExtra(language)?.let {
            ThemedText(
                it,
                language = language,
                style = MaterialTheme.typography.bodySmall.copy(
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                ),
            )
        }

        // The state is remembered at this position without a key. It survives recomposition, and
        // it stays as it is if a different segment is passed to this same card.
        var detailExpanded by remember { mutableStateOf(false) }
        // The expand toggle is shown only when there are hints to show, so an empty detail section
        // is never offered.
        if (segment.hasDetailHints(language)) {
            TextButton(onClick = { detailExpanded = !detailExpanded }) {
                L10nText(
                    if (detailExpanded) {
                        R.string.wedding_plans_detail_collapse
                    } else {
                        R.string.wedding_plans_detail_expand
                    },
                    language = language,
                )
            }
            if (detailExpanded) {
                // The hints are shown in a fixed order: cancel, order status, deposit, venue
                // change, then timeline. The cancel and venue-change hints use the error colour.
                SegmentHintThemedText(segment.bookingCancelHint(language), language, MaterialTheme.colorScheme.error)
                SegmentHintThemedText(segment.orderStatusHint(language), language, MaterialTheme.colorScheme.primary)
                SegmentHintThemedText(segment.payDepositHint(language), language, MaterialTheme.colorScheme.onSurfaceVariant)
                SegmentHintThemedText(segment.changeVenueHint(language), language, MaterialTheme.colorScheme.error)
                SegmentHintThemedText(segment.timelineHint(language), language, MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }

        var moreMenuExpanded by remember { mutableStateOf(false) }
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // primaryAction() is evaluated here and again for the menu condition below, so the
            // button and the menu decide from the same segment state.
            when (segment.primaryAction()) {
                SegmentPrimaryAction.PAY_DEPOSIT ->
                    Button(onClick = { onPayDeposit?.invoke() }) {
                        ThemedText(segment.primaryActionLabel(language), language = language)
                    }
                SegmentPrimaryAction.OPEN_ORDER ->
                    Button(onClick = onOpenOrder) {
                        ThemedText(segment.primaryActionLabel(language), language = language)
                    }
                SegmentPrimaryAction.BOOK ->
                    Button(onClick = onBook) {
                        ThemedText(segment.primaryActionLabel(language), language = language)
                    }
                // With no primary action, only the spacer and the more-actions button are shown in
                // this row.
                null -> Unit
            }
            // This weighted spacer pushes the more-actions button to the end of the row, whatever
            // primary button comes before it.
            Box(Modifier.weight(1f))
            // The Box wraps the button and the menu together so the DropdownMenu is anchored to
            // the button.
            Box {
                OutlinedButton(onClick = { moreMenuExpanded = true }) {
                    Icon(
                        Icons.Default.MoreVert,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                    )
                    L10nText(R.string.wedding_plans_more_actions, language = language)
                }
                DropdownMenu(
                    expanded = moreMenuExpanded,
                    onDismissRequest = { moreMenuExpanded = false },
                ) {
                    // Edit is always listed, so the menu is never empty even when every nullable
                    // callback is null.
                    DropdownMenuItem(
                        text = {
                            L10nText(
                                R.string.wedding_plans_edit_segment,
                                language = language,
                            )
                        },
                        onClick = {
                            moreMenuExpanded = false
                            onEdit()
                        },
                    )
                    // A null callback hides its menu item, so the caller decides which actions are
                    // available.
                    if (onRebook != null) {
                        DropdownMenuItem(
                            text = {
                                L10nText(
                                    R.string.wedding_plans_rebook,
                                    language = language,
                                )
                            },
                            onClick = {
                                moreMenuExpanded = false
                                onRebook()
                            },
                        )
                    }
                    // Open order is offered here only when the primary button isn't already
                    // OPEN_ORDER or PAY_DEPOSIT, so the same route never appears twice on one
                    // card.
                    if (segment.showsOpenOrderAction &&
                        segment.primaryAction() != SegmentPrimaryAction.OPEN_ORDER &&
                        segment.primaryAction() != SegmentPrimaryAction.PAY_DEPOSIT
                    ) {
                        DropdownMenuItem(
                            text = {
                                L10nText(
                                    R.string.wedding_plans_open_order,
                                    language = language,
                                )
                            },
                            onClick = {
                                moreMenuExpanded = false
                                onOpenOrder()
                            },
                        )
                    }
                    if (onUnbook != null) {
                        DropdownMenuItem(
                            text = {
                                L10nText(
                                    R.string.wedding_plans_unbook,
                                    language = language,
                                )
                            },
                            onClick = {
                                moreMenuExpanded = false
                                onUnbook()
                            },
                        )
                    }
                    if (onRemove != null) {
                        DropdownMenuItem(
                            text = {
                                L10nText(
                                    R.string.wedding_plans_remove_segment,
                                    language = language,
                                )
                            },
                            onClick = {
                                moreMenuExpanded = false
                                onRemove()
                            },
                        )
                    }
                }
            }
        }
    }
}
