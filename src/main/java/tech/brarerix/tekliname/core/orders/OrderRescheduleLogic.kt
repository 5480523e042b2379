/*
 * Derives how a service order's reschedule flow looks from a UserOrderDetailDto: which API kind
 * and numeric id to use, whether the modify button, pending/rejected card or status row appear,
 * the localized texts, and the date and time that pre-fill the modify form. Every reschedule
 * status check lowercases the raw status and treats null as "none". Non-service orders get null or
 * false throughout.
 */
package tech.brarerix.tekliname.core.orders

import java.time.LocalDate

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.UserOrderDetailDto

/**
 * Merchant markers win first: an "MO" prefix, a "merchant" raw type or a merchant id. Then any
 * booking id means BOOKING.
 */
fun UserOrderDetailDto.resolvedServiceBookingKind(): ServiceBookingKind? {
    if (!isServiceOrder) return null
    val order = orderNumber ?: orderId
    val rawType = (rawOrderType ?: "").lowercase()
    if (order.uppercase().startsWith("MO") ||
        rawType == "merchant" ||
        merchantOrderId != null
    ) {
        return ServiceBookingKind.MERCHANT_ORDER
    }
    if (bookingId != null || bookingIdInt != null) {
        return ServiceBookingKind.BOOKING
    }
    // A purely numeric order id with no other markers, such as "4521", counts as a booking.
    // Anything else, such as "A-77", falls through to MERCHANT_ORDER.
    if (orderId.toIntOrNull() != null && !order.uppercase().startsWith("MO")) {
        return ServiceBookingKind.BOOKING
    }
    return ServiceBookingKind.MERCHANT_ORDER
}

/**
 * Returns the id that matches the resolved kind, so a booking never borrows a merchant id. For
 * example, order number "MO-123" with no merchant or reschedule entity id yields 123.
 */
fun UserOrderDetailDto.serviceApiId(): Int? {
    if (!isServiceOrder) return null
    return when (resolvedServiceBookingKind()) {
        ServiceBookingKind.MERCHANT_ORDER -> merchantOrderId
            ?: rescheduleEntityId
            // Fall back to the numeric part of an "MO123" / "MO-123" / "MO_123" order number.
            ?: Regex("MO[_-]?(\\d+)", RegexOption.IGNORE_CASE)
                .find(orderNumber ?: orderId)
                ?.groupValues
                ?.getOrNull(1)
                ?.toIntOrNull()
            ?: orderId.toIntOrNull()
        ServiceBookingKind.BOOKING -> bookingId ?: bookingIdInt
        null -> null
    }
}

/**
 * Either server flag grants permission outright. Otherwise only a pending request blocks it, and a
 * null status counts as "none".
 */
val UserOrderDetailDto.effectiveCanRequestReschedule: Boolean
    get() {
        if (canRequestReschedule == true) return true
        if (canUpdateRescheduleRequest == true) return true
        val status = (rescheduleStatus ?: "none").lowercase()
        return status != "pending"
    }

val UserOrderDetailDto.showsModifyBookingButton: Boolean
    get() {
        // Also needs the order status in the allowed set. A null status becomes "" and hides the
        // button.
        if (!isServiceOrder || !effectiveCanRequestReschedule) return false
        val status = (this.status ?: "").lowercase()
        val blockedStatuses = setOf("cancelled", "canceled", "refunded", "completed", "fulfilled")
        val allowedStatuses = setOf("pending", "confirmed", "paid", "processing")
        return status in allowedStatuses && status !in blockedStatuses
    }

fun UserOrderDetailDto.modifyBookingButtonTextRes(): Int =
    if (canUpdateRescheduleRequest == true) {
        R.string.orders_modify_booking_update
    } else {
        R.string.orders_modify_booking
    }

/**
 * The card covers only pending and rejected requests, so it never shows together with the status
 * row below.
 */
val UserOrderDetailDto.showsRescheduleCard: Boolean
    get() {
        if (!isServiceOrder) return false
        val status = (rescheduleStatus ?: "none").lowercase()
        return status == "pending" || status == "rejected"
    }

val UserOrderDetailDto.showsRescheduleStatusRow: Boolean
    get() {
        // Any other non-empty status except "none", such as "approved", gets a plain row. An empty
        // string is hidden.
        if (!isServiceOrder || showsRescheduleCard) return false
        val status = (rescheduleStatus ?: "none").lowercase()
        return status.isNotEmpty() && status != "none"
    }

fun UserOrderDetailDto.rescheduleStatusLabel(language: AppLanguage): String =
    when ((rescheduleStatus ?: "none").lowercase()) {
        "pending" -> WeddingPlanStringRes.get(R.string.orders_reschedule_status_pending, language)
        "rejected" -> WeddingPlanStringRes.get(R.string.orders_reschedule_status_rejected, language)
        "none", "" -> WeddingPlanStringRes.get(R.string.orders_reschedule_status_none, language)
        else -> rescheduleStatus ?: ""
    }

fun UserOrderDetailDto.rescheduleProposedDisplay(): String? {
    // A non-blank trimmed label wins. Otherwise, if formatDate gives null, the raw date is cut to
    // 16 characters with 'T' replaced, turning "yyyy-MM-ddTHH:mm:ss" into "yyyy-MM-dd HH:mm".
    rescheduleProposedLabel?.trim()?.let { if (it.isNotEmpty()) return it }
    return rescheduleProposedEventDate?.let { formatDate(it) ?: it.take(16).replace('T', ' ') }
}

fun UserOrderDetailDto.serviceTimeDisplay(): String? {
    val token = listOf(
        bookingDate,
        eventDate,
    ).firstNotNullOfOrNull { raw ->
        formatDate(raw)?.takeIf { it.isNotBlank() } ?: raw?.takeIf { it.isNotBlank() }
    }
    return token
}

fun UserOrderDetailDto.reschedulePendingBannerText(language: AppLanguage): String? {
    if ((rescheduleStatus ?: "").lowercase() != "pending") return null
    val target = rescheduleProposedDisplay()
    // The proposed date replaces the {target} placeholder. Without one, the generic banner is
    // used.
    return if (!target.isNullOrBlank()) {
        WeddingPlanStringRes
            .get(R.string.orders_reschedule_pending_banner_with_target, language)
            .replace("{target}", target)
    } else {
        WeddingPlanStringRes.get(R.string.orders_reschedule_pending_banner, language)
    }
}

fun UserOrderDetailDto.rescheduleRejectedHint(language: AppLanguage): String? {
    if ((rescheduleStatus ?: "").lowercase() != "rejected") return null
    return WeddingPlanStringRes.get(R.string.orders_reschedule_rejected_hint, language)
}

fun UserOrderDetailDto.modifyBookingDefaults(): ModifyBookingDefaults {
    // Updating an existing request starts from the previously proposed date. A new request starts
    // from the event date, then the booking date.
    val initial = if (canUpdateRescheduleRequest == true) {
        rescheduleProposedEventDate
    } else {
        eventDate ?: bookingDate
    }

    // With no source date, the form defaults to today at 10:00.
    if (initial.isNullOrBlank()) {
        return ModifyBookingDefaults(
            date = LocalDate.now().toString(),
            time = "10:00",
        )
    }

    // 'T' and spaces both split the value, so "yyyy-MM-ddTHH:mm:ss" gives a 10-character date and
    // a 5-character "HH:mm" time.
    val parts = initial
        .replace('T', ' ')
        .split(" ")
        .filter { it.isNotBlank() }

    val datePart = parts.firstOrNull()?.take(10) ?: LocalDate.now().toString()
    // A second part without a colon falls back to 10:00.
    val timePart = parts.getOrNull(1)?.take(5)?.takeIf { it.contains(':') } ?: "10:00"

    return ModifyBookingDefaults(datePart, timePart)
}
