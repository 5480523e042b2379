/*
 * Decodes one order's detail payload and turns it into display text and button gating. Loosely
 * typed fields are absorbed at decode time: the id goes through FlexibleStringIdSerializer, flags
 * through FlexibleNullableBooleanSerializer, and money is kept as raw JsonElement that doubleValue
 * converts only when read. Derived members combine the lowercased status strings with the server's
 * capability flags. A local status check that marks the order inactive overrides those flags.
 * Payment wording is either built here or delegated to UserOrderPaymentDisplay through
 * asPaymentSource().
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.orders.ConsumerOrderQr
import tech.brarerix.tekliname.core.orders.UserOrderPaymentDisplay
import tech.brarerix.tekliname.core.orders.UserOrderPaymentSummary

/**
 * Only orderId has no default, so a payload missing any other key still decodes with that property
 * as null.
 */
@Serializable
data class UserOrderDetailDto(
    @Serializable(with = FlexibleStringIdSerializer::class)
    @SerialName("order_id") val orderId: String,
    @SerialName("order_number") val orderNumber: String? = null,
    @SerialName("order_type") val orderType: String? = null,
    @SerialName("status") val status: String? = null,
    @SerialName("status_display") val statusDisplay: String? = null,
    @SerialName("payment_status") val paymentStatus: String? = null,
    @SerialName("payment_status_display") val paymentStatusDisplay: String? = null,
    @SerialName("payment_method_display") val paymentMethodDisplay: String? = null,
    @SerialName("total_amount") val totalAmount: JsonElement? = null,
    @SerialName("pay_amount") val payAmount: JsonElement? = null,
    @SerialName("contract_total") val contractTotal: JsonElement? = null,
    @SerialName("amount_due_now") val amountDueNow: JsonElement? = null,
    @SerialName("balance_due") val balanceDue: JsonElement? = null,
    @SerialName("total_paid_amount") val totalPaidAmount: JsonElement? = null,
    @SerialName("pricing_model") val pricingModel: String? = null,
    @SerialName("has_open_ar") @Serializable(with = FlexibleNullableBooleanSerializer::class) val hasOpenAr: Boolean? = null,
    @SerialName("has_balance_payment") @Serializable(with = FlexibleNullableBooleanSerializer::class) val hasBalancePayment: Boolean? = null,
    @SerialName("balance_gate") val balanceGate: String? = null,
    @SerialName("ar") val ar: OrderARInfoDto? = null,
    @SerialName("booking_rules_summary") val bookingRulesSummary: OrderBookingRulesSummaryDto? = null,
    @SerialName("calendar_meta") val calendarMeta: OrderCalendarMetaDto? = null,
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("paid_at") val paidAt: String? = null,
    @SerialName("event_date") val eventDate: String? = null,
    @SerialName("booking_date") val bookingDate: String? = null,
    @SerialName("event_location") val eventLocation: String? = null,
    @SerialName("contact_name") val contactName: String? = null,
    @SerialName("contact_phone") val contactPhone: String? = null,
    @SerialName("service_info") val serviceInfo: OrderServiceInfoDto? = null,
    @SerialName("merchant_info") val merchantInfo: OrderMerchantInfoDto? = null,
    @SerialName("template") val template: OrderTemplateInfoDto? = null,
    @SerialName("can_continue_payment") @Serializable(with = FlexibleNullableBooleanSerializer::class) val canContinuePayment: Boolean? = null,
    @SerialName("can_pay") @Serializable(with = FlexibleNullableBooleanSerializer::class) val canPay: Boolean? = null,
    @SerialName("can_cancel") @Serializable(with = FlexibleNullableBooleanSerializer::class) val canCancel: Boolean? = null,
    @SerialName("can_request_refund") @Serializable(with = FlexibleNullableBooleanSerializer::class) val canRequestRefund: Boolean? = null,
    @SerialName("can_show_order_qr") @Serializable(with = FlexibleNullableBooleanSerializer::class) val canShowOrderQr: Boolean? = null,
    @SerialName("refund_request_status") val refundRequestStatus: String? = null,
    @SerialName("merchant_order_id") val merchantOrderId: Int? = null,
    @SerialName("bookable_resource_name") val bookableResourceName: String? = null,
    @SerialName("dining_enabled") @Serializable(with = FlexibleNullableBooleanSerializer::class) val diningEnabled: Boolean? = null,
    @SerialName("dining_pre_order_enabled") @Serializable(with = FlexibleNullableBooleanSerializer::class) val diningPreOrderEnabled: Boolean? = null,
    @SerialName("dining_pre_order_subtotal") val diningPreOrderSubtotal: String? = null,
    @SerialName("dining_pre_order_count") val diningPreOrderCount: Int? = null,
    @SerialName("raw_order_type") val rawOrderType: String? = null,
    @SerialName("booking_id") val bookingId: Int? = null,
    @SerialName("booking_id_int") val bookingIdInt: Int? = null,
    @SerialName("reschedule_status") val rescheduleStatus: String? = null,
    @SerialName("reschedule_proposed_event_date") val rescheduleProposedEventDate: String? = null,
    @SerialName("reschedule_proposed_label") val rescheduleProposedLabel: String? = null,
    @SerialName("reschedule_requested_at") val rescheduleRequestedAt: String? = null,
    @SerialName("reschedule_customer_note") val rescheduleCustomerNote: String? = null,
    @SerialName("reschedule_merchant_note") val rescheduleMerchantNote: String? = null,
    @SerialName("can_request_reschedule") @Serializable(with = FlexibleNullableBooleanSerializer::class) val canRequestReschedule: Boolean? = null,
    @SerialName("can_update_reschedule_request") @Serializable(with = FlexibleNullableBooleanSerializer::class) val canUpdateRescheduleRequest: Boolean? = null,
    @SerialName("reschedule_pending") @Serializable(with = FlexibleNullableBooleanSerializer::class) val reschedulePending: Boolean? = null,
    @SerialName("reschedule_review_kind") val rescheduleReviewKind: String? = null,
    @SerialName("reschedule_entity_id") val rescheduleEntityId: Int? = null,
    @SerialName("bookable_resource_id") val bookableResourceId: Int? = null,
    @SerialName("booking_slot_id") val bookingSlotId: Int? = null,
    @SerialName("event_duration") val eventDuration: JsonElement? = null,
) {
    // Falls back from the service name to the merchant name, then to a fixed word: Uyghur when the
    // language is UG, Chinese for any other language.
    fun title(lang: AppLanguage): String = serviceInfo?.name ?: merchantInfo?.name
        ?: if (lang == AppLanguage.UG) "زاكاز" else "订单"

    fun statusLabel(lang: AppLanguage): String {
        // Passes both the raw status codes and the server's display strings, so OrderStatusLabels
        // can choose between them.
        return OrderStatusLabels.display(status, paymentStatus, statusDisplay, paymentStatusDisplay, lang)
    }

    // When a language is given, the payment summary's hero amount wins if it is positive, with the
    // label prefixed only when non-empty. Otherwise, or with no language, it uses payAmount and
    // then totalAmount, so an unreadable payAmount still falls through to the total.
    fun amountText(language: AppLanguage? = null): String {
        if (language != null) {
            val summary = paymentSummary(language)
            if (summary.heroAmount > 0) {
                return if (summary.heroLabel.isEmpty()) summary.amountText() else "${summary.heroLabel} ${summary.amountText()}"
            }
        }
        val v = payAmount?.let { doubleValue(it) } ?: totalAmount?.let { doubleValue(it) }
        // If neither amount can be read, the result is a dash rather than a zero amount.
        return if (v != null) {
            // Whole values drop their decimals, so 120.0 gives "¥120" while 99.5 gives "¥99.50".
            // The two-decimal form is formatted with the default locale, which decides the decimal
            // separator.
            if (v % 1.0 == 0.0) "¥${v.toInt()}" else "¥%.2f".format(v)
        } else {
            "—"
        }
    }

    // Uses the same payAmount-then-totalAmount fallback as amountText, without formatting; the
    // result is null when neither can be read.
    fun payAmountValue(): Double? =
        (payAmount?.let { doubleValue(it) }) ?: totalAmount?.let { doubleValue(it) }

    fun amountDueNowValue(): Double? =
        amountDueNow?.let { doubleValue(it) }

    // A null status counts as active. The comparison is case-insensitive, so "CANCELLED" also
    // matches.
    val isInactiveForServiceUI: Boolean
        get() {
            val normalized = (status ?: "").lowercase()
            return normalized in setOf("cancelled", "canceled", "refunded")
        }

    // Either server flag allows payment, but an inactive status blocks it even when a flag is
    // true.
    val allowsPayment: Boolean
        get() = !isInactiveForServiceUI && (canPay == true || canContinuePayment == true)

    // Without a merchantOrderId the button never shows. An explicit canShowOrderQr value,
    // including false, overrides the status-based eligibility check.
    val showsOrderQrButton: Boolean
        get() {
            if (merchantOrderId == null) return false
            return canShowOrderQr ?: ConsumerOrderQr.isEligibleForShowQr(status)
        }

    // A non-null merchantOrderId alone marks the order as a service order, whatever orderType
    // says.
    val isServiceOrder: Boolean
        get() {
            val ot = (orderType ?: "").lowercase()
            return ot == "service" || ot == "merchant" || merchantOrderId != null
        }

    val showsAddCalendarButton: Boolean
        get() {
            if (!isServiceOrder) return false
            val s = (status ?: "").lowercase()
            // This is the same inactive set as isInactiveForServiceUI, repeated inline; changing
            // one without the other makes the two checks disagree.
            if (s in setOf("cancelled", "canceled", "refunded")) return false
            // Any one of a non-blank eventDate, a non-blank bookingDate or a present calendarMeta
            // is enough.
            return !eventDate.isNullOrBlank() || !bookingDate.isNullOrBlank() || calendarMeta != null
        }

    // The summary is rebuilt on every call, including each time amountText is called with a
    // language.
    fun paymentSummary(language: AppLanguage): UserOrderPaymentSummary =
        UserOrderPaymentDisplay.build(asPaymentSource(), language)

    // The checks run in order: the inactive status comes first, then deposit_paid, then the paid
    // and unpaid aliases, then the server's own text. For example, deposit_paid with
    // canContinuePayment true, balanceDue 0 and amountDueNow 50 fails the first check, passes the
    // second and shows the awaiting-balance wording.
    fun paymentStatusLabel(language: AppLanguage): String? {
        if (isInactiveForServiceUI) {
            return if (language == AppLanguage.UG) {
                "بىكار قىلىنغان، تۆلىگىلى بولمايدۇ"
            } else {
                "已取消，不可支付"
            }
        }
        val raw = (paymentStatus ?: "").lowercase()
        if (raw == "deposit_paid") {
            // A missing or unreadable amount counts as 0, so it never triggers the
            // awaiting-balance wording.
            if (canContinuePayment == true && (balanceDue?.let { doubleValue(it) } ?: 0.0) > 0) {
                return if (language == AppLanguage.UG) "زاكالەت تاپشۇرۇلدى،قالدۇق تاپشۇرۇشنى كۈتىۋاتىدۇ" else "已付定金，待付尾款"
            }
            if (canContinuePayment == true && (amountDueNow?.let { doubleValue(it) } ?: 0.0) > 0) {
                return if (language == AppLanguage.UG) "زاكالەت تاپشۇرۇلدى،قالدۇق تاپشۇرۇشنى كۈتىۋاتىدۇ" else "已付定金，待付尾款"
            }
            return if (language == AppLanguage.UG) "زاكالەت تاپشۇرۇلدى" else "已付定金"
        }
        // The alias lists accept the Chinese status values as they are, since lowercasing leaves
        // them unchanged.
        if (raw in listOf("paid", "full_paid", "已支付")) return if (language == AppLanguage.UG) "پۇل تۆلەندى" else "已支付"
        if (raw in listOf("unpaid", "pending", "未支付")) return if (language == AppLanguage.UG) "تۆلەش كۈتۈۋاتىدۇ" else "待支付"
        // Falls back to the non-blank display text, then to the raw paymentStatus; the result is
        // null when both are absent.
        return paymentStatusDisplay?.takeIf { it.isNotBlank() } ?: paymentStatus
    }

    val allowsCancel: Boolean get() = canCancel == true

    val allowsRequestRefund: Boolean get() = canRequestRefund == true

    // A null refundRequestStatus makes this false.
    val refundRequestPending: Boolean get() = refundRequestStatus.equals("pending", ignoreCase = true)

    // Performs no parsing or validation. It keeps at most the first 19 characters, which for an
    // ISO-style timestamp is the date and the time to the second, and replaces 'T' with a space.
    // Shorter input is returned with only that replacement.
    fun formatDate(raw: String?): String? {
        if (raw.isNullOrBlank()) return null
        return raw.take(19).replace('T', ' ')
    }
}
