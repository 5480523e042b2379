/*
 * Models one wedding-plan segment decoded from snake_case JSON, and turns its raw fields into
 * localized UI text and a choice of action. Every field except id may be missing. The status and
 * payment-status strings drive most of the logic: showPayDeposit gates the deposit action, several
 * hints and primaryAction, while orderNavigationId supplies the identifier used to reach the
 * order. Text comes from WeddingPlanStringRes and WeddingPlanLabels by AppLanguage, and Uyghur
 * fields fall back to Chinese ones or to resource strings when blank. Every member is a read-only
 * computation over the constructor values, so they can be called in any order.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

/**
 * Each property defaults to null, so a payload may omit any key but id. The Boolean flags are
 * therefore tri-state, and the getters below pick what null means by comparing with == true or !=
 * false.
 */
@Serializable
data class WeddingPlanSegmentDto(
    val id: Int,
    @SerialName("segment_key") val segmentKey: String? = null,
    @SerialName("title_zh") val titleZh: String? = null,
    @SerialName("title_ug") val titleUg: String? = null,
    @SerialName("event_date") val eventDate: String? = null,
    @SerialName("event_time") val eventTime: String? = null,
    @SerialName("venue_type") val venueType: String? = null,
    @SerialName("location_text") val locationText: String? = null,
    val status: String? = null,
    @SerialName("venue_display_name") val venueDisplayName: String? = null,
    @SerialName("booking_mode") val bookingMode: String? = null,
    @SerialName("merchant_order_id") val merchantOrderId: Int? = null,
    @SerialName("merchant_order_number") val merchantOrderNumber: String? = null,
    @SerialName("merchant_name") val merchantName: String? = null,
    @SerialName("merchant_icon") val merchantIcon: String? = null,
    @SerialName("merchant_order_status") val merchantOrderStatus: String? = null,
    @SerialName("merchant_order_payment_status") val merchantOrderPaymentStatus: String? = null,
    @SerialName("order_pricing") val orderPricing: SegmentOrderPricingDto? = null,
    @SerialName("is_custom") val isCustom: Boolean? = null,
    @SerialName("guest_count") val guestCount: Int? = null,
    @SerialName("table_count") val tableCount: Int? = null,
    @SerialName("can_pay_deposit") val canPayDeposit: Boolean? = null,
    @SerialName("order_amount_due_now") val orderAmountDueNow: Double? = null,
    @SerialName("can_change_venue") val canChangeVenue: Boolean? = null,
    @SerialName("can_unbook") val canUnbook: Boolean? = null,
    @SerialName("needs_rebook") val needsRebook: Boolean? = null,
    @SerialName("show_on_timeline") val showOnTimeline: Boolean? = null,
    @SerialName("booking_cancel_hint_zh") val bookingCancelHintZh: String? = null,
    @SerialName("booking_cancel_hint_ug") val bookingCancelHintUg: String? = null,
    @SerialName("service_binding_label_zh") val serviceBindingLabelZh: String? = null,
    @SerialName("service_binding_label_ug") val serviceBindingLabelUg: String? = null,
    @SerialName("service_binding_key") val serviceBindingKey: String? = null,
) {
    val isPending: Boolean get() = status == "pending"
    // A segment whose status is "booked" but which has no merchantOrderId is not counted as booked
    // here.
    val isBooked: Boolean get() = status == "booked" && merchantOrderId != null
    val hasPlatformOrder: Boolean get() = merchantOrderId != null

    // Takes the top-level amount first, then the pricing block, then 0.0. For example, a null
    // orderAmountDueNow with a pricing amountDueNow of 500.0 gives 500.0.
    val amountDueNow: Double
        get() = orderAmountDueNow ?: orderPricing?.amountDueNow ?: 0.0

    // True only for a booked segment with a navigable order, a blank, "unpaid" or "deposit_paid"
    // payment status, and either a positive amount or canPayDeposit set. For example,
    // "deposit_paid" with an amount of 0 and a null canPayDeposit gives false.
    val showPayDeposit: Boolean
        get() {
            if (status != "booked" || orderNavigationId() == null) return false
            val payment = merchantOrderPaymentStatus.orEmpty()
            val payable = payment.isBlank() || payment == "unpaid" || payment == "deposit_paid"
            if (!payable) return false
            return amountDueNow > 0 || canPayDeposit == true
        }

    // Prefers the trimmed order number and falls back to the numeric id. A number of "  " with an
    // id of 42 gives "42".
    fun orderNavigationId(): String? =
        merchantOrderNumber?.trim()?.takeIf { it.isNotEmpty() }
            ?: merchantOrderId?.toString()

    val showsOpenOrderAction: Boolean get() = merchantOrderId != null

    fun displayTitle(lang: AppLanguage): String {
        // The Uyghur title is used only when it is not blank. Otherwise the Chinese title, then
        // segmentKey, then a dash is used. segmentKey itself is not checked for blankness.
        if (lang == AppLanguage.UG) titleUg?.takeIf { it.isNotBlank() }?.let { return it }
        return titleZh?.takeIf { it.isNotBlank() } ?: segmentKey ?: "—"
    }

    fun statusLabel(lang: AppLanguage): String = WeddingPlanLabels.segmentStatus(status, lang)

    fun venueTypeDisplayLabel(lang: AppLanguage): String {
        // A custom segment shows its service-binding label if one is non-blank, and otherwise
        // drops to the generic venue-type label.
        if (isCustom == true) {
            // Uyghur label falls back to the Chinese one when blank
            val custom = (if (lang == AppLanguage.UG) serviceBindingLabelUg?.takeIf { it.isNotBlank() } else null)
                ?: serviceBindingLabelZh
            if (!custom.isNullOrBlank()) return custom
        }
        return WeddingPlanLabels.venueType(venueType, lang)
    }

    fun displayVenueLine(lang: AppLanguage): String =
        venueDisplayName?.trim()?.takeIf { it.isNotEmpty() }
            ?: WeddingPlanStringRes.get(R.string.wedding_plans_segment_venue_pending, lang)

    // A null location becomes an empty string, but the result is not checked for blankness.
    fun displayLocation(): String = locationText?.trim() ?: ""

    fun displayExtra(lang: AppLanguage): String? {
        val parts = mutableListOf<String>()
        guestCount?.takeIf { it > 0 }?.let {
            parts += WeddingPlanStringRes.get(R.string.wedding_plans_guest_count, lang, it)
        }
        tableCount?.takeIf { it > 0 }?.let {
            parts += WeddingPlanStringRes.get(R.string.wedding_plans_table_count, lang, it)
        }
        // Returns null rather than an empty string when neither count is positive. For example,
        // 120 guests and 0 tables yields only the guest-count text.
        return parts.takeIf { it.isNotEmpty() }?.joinToString(" · ")
    }

    // Uses the first character of the trimmed merchant name. A null or all-space name uses the
    // fallback letter, which is always fetched in ZH whatever the UI language.
    val merchantIconLetter: String
        get() = merchantName?.trim()?.firstOrNull()?.toString()
            ?: WeddingPlanStringRes.get(R.string.wedding_plans_merchant_letter_fallback, AppLanguage.ZH)

    fun bookingCancelHint(lang: AppLanguage): String? =
        if (lang == AppLanguage.UG) bookingCancelHintUg?.trim()?.takeIf { it.isNotEmpty() }
        else bookingCancelHintZh?.trim()?.takeIf { it.isNotEmpty() }

    fun orderStatusHint(lang: AppLanguage): String? {
        if (status != "booked") return null
        val statusKey = merchantOrderStatus
        if (statusKey.isNullOrBlank()) return null
        // Unknown order statuses give an empty base, so only the suffixes appended below can make
        // the hint non-null.
        val base = when (statusKey) {
            "pending" -> WeddingPlanStringRes.get(
                R.string.wedding_plans_order_hint_merchant_pending, lang,
            )
            "confirmed" -> WeddingPlanStringRes.get(
                R.string.wedding_plans_order_hint_merchant_confirmed, lang,
            )
            else -> ""
        }
        var text = base
        // The deposit note for pending orders is added here. The else-if branch further down
        // covers non-pending orders, so the note is added at most once. The amount is truncated,
        // so 199.9 shows as 199.
        if (merchantOrderStatus == "pending" && showPayDeposit) {
            text += WeddingPlanStringRes.get(
                R.string.wedding_plans_order_hint_deposit_optional, lang, amountDueNow.toInt(),
            )
        }
        val payStatus = merchantOrderPaymentStatus.orEmpty()
        // Any non-blank payment status other than "unpaid", including "deposit_paid", adds the
        // paid suffix and skips the non-pending deposit note. A pending order paid at deposit can
        // therefore carry both the deposit note and the paid suffix.
        if (payStatus.isNotBlank() && payStatus != "unpaid") {
            text += WeddingPlanStringRes.get(R.string.wedding_plans_order_hint_paid_suffix, lang)
        } else if (showPayDeposit && merchantOrderStatus != "pending") {
            text += WeddingPlanStringRes.get(
                R.string.wedding_plans_order_hint_deposit_optional, lang, amountDueNow.toInt(),
            )
        }
        return text.takeIf { it.isNotBlank() }
    }

    fun payDepositHint(lang: AppLanguage): String? {
        if (!showPayDeposit) return null
        return WeddingPlanStringRes.get(R.string.wedding_plans_pay_deposit_hint, lang)
    }

    fun payDepositButtonLabel(lang: AppLanguage): String {
        val amount = amountDueNow.toInt()
        // Once a deposit is paid, the same truncated amount is shown as the remaining balance
        // rather than as a deposit.
        return if (merchantOrderPaymentStatus == "deposit_paid") {
            WeddingPlanStringRes.get(R.string.wedding_plans_pay_deposit_balance, lang, amount)
        } else {
            WeddingPlanStringRes.get(R.string.wedding_plans_pay_deposit_amount, lang, amount)
        }
    }

    fun changeVenueHint(lang: AppLanguage): String? {
        // Shown only for booked segments where venue change is not explicitly allowed, so a null
        // canChangeVenue also produces a hint.
        if (status != "booked" || canChangeVenue == true) return null
        val payStatus = merchantOrderPaymentStatus.orEmpty()
        return if (payStatus.isNotBlank() && payStatus != "unpaid") {
            WeddingPlanStringRes.get(R.string.wedding_plans_change_venue_hint_paid, lang)
        } else {
            WeddingPlanStringRes.get(R.string.wedding_plans_change_venue_hint_blocked, lang)
        }
    }

    fun timelineHint(lang: AppLanguage): String? {
        // Only an explicit false hides the segment from the timeline. A null value is treated as
        // shown.
        if (showOnTimeline != false) return null
        return WeddingPlanStringRes.get(R.string.wedding_plans_timeline_hidden_hint, lang)
    }

    fun bookButtonLabel(lang: AppLanguage): String {
        return if (bookingMode == "service") {
            WeddingPlanStringRes.get(R.string.wedding_plans_book_button_service, lang)
        } else {
            WeddingPlanStringRes.get(R.string.wedding_plans_book_button_venue, lang)
        }
    }

    // Branches are checked in priority order. Paying a deposit wins over booking, and needsRebook
    // yields BOOK even for a booked segment.
    fun primaryAction(): SegmentPrimaryAction? = when {
        showPayDeposit -> SegmentPrimaryAction.PAY_DEPOSIT
        status == "pending" || needsRebook == true -> SegmentPrimaryAction.BOOK
        status == "booked" && (orderNavigationId() != null || merchantOrderId != null) ->
            SegmentPrimaryAction.OPEN_ORDER
        else -> null
    }

    // When there is no action the label is an empty string, which lets callers test for emptiness
    // instead of null.
    fun primaryActionLabel(lang: AppLanguage): String = when (primaryAction()) {
        SegmentPrimaryAction.PAY_DEPOSIT -> payDepositButtonLabel(lang)
        SegmentPrimaryAction.BOOK -> bookButtonLabel(lang)
        SegmentPrimaryAction.OPEN_ORDER ->
            WeddingPlanStringRes.get(R.string.wedding_plans_open_order, lang)
        null -> ""
    }

    // Builds the hints in order and stops at the first non-blank one, so the later builders may
    // not run.
    fun hasDetailHints(lang: AppLanguage): Boolean =
        !bookingCancelHint(lang).isNullOrBlank() ||
            !orderStatusHint(lang).isNullOrBlank() ||
            !payDepositHint(lang).isNullOrBlank() ||
            !changeVenueHint(lang).isNullOrBlank() ||
            !timelineHint(lang).isNullOrBlank()

    // Null or unrecognized statuses fall into PENDING. Only "skipped" maps to OTHER.
    val filterBucket: WeddingPlanBoardFilterBucket
        get() = when (status) {
            "booked" -> WeddingPlanBoardFilterBucket.BOOKED
            "pending" -> WeddingPlanBoardFilterBucket.PENDING
            "skipped" -> WeddingPlanBoardFilterBucket.OTHER
            else -> WeddingPlanBoardFilterBucket.PENDING
        }

    val isServiceBooking: Boolean get() = bookingMode == "service"

    // True for a booked segment that has no merchantOrderId, meaning there is no order to open.
    val showsBookedActionLabel: Boolean get() = status == "booked" && !showsOpenOrderAction

    // Venue name if set, otherwise the free-text location
    fun displayVenue(): String =
        venueDisplayName?.trim()?.takeIf { it.isNotEmpty() }
            ?: locationText?.trim() ?: ""

    // Delegates unchanged, so it follows the same custom-label rules as venueTypeDisplayLabel.
    fun venueTypeLabel(lang: AppLanguage): String = venueTypeDisplayLabel(lang)
}
