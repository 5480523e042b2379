/*
 * Shows a horizontally scrolling row of recommended availability cards and, on tap, decides what
 * the booking UI does next by writing into state the caller owns. The composable only reads items,
 * isBooking and bookDatePast, and hands every state holder to beginBook. beginBook runs its checks
 * in a fixed order: the plan rule check, then the merchant check, then it resets the panel fields.
 * It ends by either opening the booking panel or staging the rules sheet. Each failure stops at
 * the first error message and leaves the panel state unchanged.
 */
package tech.brarerix.tekliname.feature.profile

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.SegmentAvailabilityItemDto
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

/** Up to five recommended availability items (排期); tap one to start booking. */
@Composable
internal fun LazyItemScope.WeddingPlanSegmentBookItem(
    language: AppLanguage,
    items: MutableState<List<SegmentAvailabilityItemDto>>,
    isBooking: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    rulesAckedMerchants: MutableState<Set<String>>,
    pendingRulesItem: MutableState<SegmentAvailabilityItemDto?>,
    pendingRulesThenOpenPanel: MutableState<Boolean>,
    bookPanelStep: MutableState<Int>,
    bookingPanelItem: MutableState<SegmentAvailabilityItemDto?>,
    panelStartTime: MutableState<String>,
    panelDuration: MutableState<String>,
    bookDatePast: Boolean,
    planTime: String,
    date: String,
    context: Context,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        L10nText(
            resId = R.string.wedding_plans_book_recommend_sheet_title,
            language = language,
            style = MaterialTheme.typography.labelLarge,
        )
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
            modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
        ) {
            items.value.take(5).forEach { dto ->
                val blocked = isBooking.value || bookDatePast
                Column(
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier
                        .clip(RoundedCornerShape(12.dp))
                        .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.55f))
                        .clickable(enabled = !blocked) {
                            // Runs only for an enabled card, so a tap during booking or on a past
                            // date never reaches the checks.
                            beginBook(context, planTime, date, dto, bookDatePast, errorMessage, rulesAckedMerchants, pendingRulesItem, pendingRulesThenOpenPanel, panelStartTime, panelDuration, bookPanelStep, bookingPanelItem)
                        }
                        .padding(12.dp)
                        .size(width = 160.dp, height = 88.dp),
                ) {
                    // A null resource name shows a dash so the card keeps its height.
                    ThemedText(
                        text = dto.resourceName ?: "—",
                        style = MaterialTheme.typography.titleSmall,
                        language = language,
                        maxLines = 1,
                    )
                    // Falls back to merchantName when the display name is blank, and shows empty
                    // text if both are missing.
                    ThemedText(
                        text = dto.displayMerchantName.ifBlank { dto.merchantName.orEmpty() },
                        style = MaterialTheme.typography.bodySmall.copy(
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        ),
                        language = language,
                        maxLines = 1,
                    )
                }
            }
        }
    }
}

/**
 * Validates the tapped item, then writes either errorMessage, the panel fields, or the
 * pending-rules fields.
 */
private fun beginBook(
    context: Context,
    planTime: String,
    date: String,
    dto: SegmentAvailabilityItemDto,
    bookDatePast: Boolean,
    errorMessage: MutableState<String?>,
    rulesAckedMerchants: MutableState<Set<String>>,
    pendingRulesItem: MutableState<SegmentAvailabilityItemDto?>,
    pendingRulesThenOpenPanel: MutableState<Boolean>,
    panelStartTime: MutableState<String>,
    panelDuration: MutableState<String>,
    bookPanelStep: MutableState<Int>,
    bookingPanelItem: MutableState<SegmentAvailabilityItemDto?>,
) {
    // A blank normalized start falls back to planTime for the rule check and to "09:00" for the
    // panel.
    val startHm = normalizePlanTimeToHm(dto.startTime)
    // Participation counts only when both observePlanId and myPlanStatus are non-blank. Cooldown
    // is passed as 0 ms with no rule, and any non-null result is treated as the error text.
    weddingPlanRuleAllowBookingAfterRefresh(
        context = context,
        hasParticipation = !dto.observePlanId.isNullOrBlank() && !dto.myPlanStatus.isNullOrBlank(),
        cooldownRemainingMs = 0L,
        cooldownRule = null,
        planDate = date,
        planStartTime = startHm.ifBlank { planTime },
        listingDate = dto.date,
    )?.let {
        // Because let is inline, this return leaves beginBook itself, so no panel state is
        // touched.
        errorMessage.value = it; return
    }
    val merchantId = dto.merchantId
    // Rejects a null, blank or "self" merchant before any panel field changes.
    if (merchantId.isNullOrBlank() || merchantId == "self") {
        errorMessage.value = context.getString(R.string.wedding_plans_book_cannot_self)
        return
    }
    // Clears any duration left over from an earlier booking.
    panelDuration.value = ""
    // Set before branching, so the panel item is already in place when the rules sheet later opens
    // the panel.
    bookingPanelItem.value = dto
    if (WeddingPlanCatalog.listingNeedsBookingRulesSheetAck(dto)) {
        // Acknowledgement is remembered per merchant id. If the set holds "m1" and this item's
        // merchant is "m1", the sheet is skipped; a blank start then opens step 1 at "09:00".
        if (merchantId in rulesAckedMerchants.value) {
            panelStartTime.value = startHm.ifBlank { "09:00" }
            // Open the booking panel at its first step.
            bookPanelStep.value = 1
        } else {
            // The sheet is shown instead, and the flag asks for the panel to open once the rules
            // are acknowledged; the start time and step stay unchanged here.
            pendingRulesItem.value = dto
            pendingRulesThenOpenPanel.value = true
        }
    } else {
        // Listings that need no acknowledgement open the panel directly, just like the
        // already-acknowledged path.
        panelStartTime.value = startHm.ifBlank { "09:00" }
        bookPanelStep.value = 1
    }
}
