/*
 * Holds one entry of a user's order list and turns it into display values: a title, a status
 * label, an amount string and an optional countdown. Money fields stay raw JSON elements and are
 * read through the payment summary built by UserOrderPaymentDisplay, with totalAmount as the
 * fallback. The countdown is gated by isServiceOrder and isInactiveForServiceUI before
 * ServiceOrderCountdown is asked for a target and text.
 */
package tech.brarerix.tekliname.core.models

import java.time.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.orders.ServiceOrderCountdown
import tech.brarerix.tekliname.core.orders.UserOrderPaymentDisplay
import tech.brarerix.tekliname.core.orders.UserOrderPaymentSummary

/**
 * Every field except orderId defaults to null, so an entry missing any other key still decodes;
 * orderId and the three booleans go through flexible serializers.
 */
@Serializable
data class UserOrderItemDto(
    @SerialName("order_id") @Serializable(FlexibleStringIdSerializer::class) val orderId: String,
    @SerialName("order_number") val orderNumber: String? = null,
    @SerialName("order_type") val orderType: String? = null,
    @SerialName("status") val status: String? = null,
    @SerialName("status_display") val statusDisplay: String? = null,
    @SerialName("payment_status") val paymentStatus: String? = null,
    @SerialName("total_amount") val totalAmount: JsonElement? = null,
    @SerialName("pay_amount") val payAmount: JsonElement? = null,
    @SerialName("contract_total") val contractTotal: JsonElement? = null,
    @SerialName("amount_due_now") val amountDueNow: JsonElement? = null,
    @SerialName("balance_due") val balanceDue: JsonElement? = null,
    @SerialName("total_paid_amount") val totalPaidAmount: JsonElement? = null,
    @SerialName("can_continue_payment") @Serializable(FlexibleNullableBooleanSerializer::class) val canContinuePayment: Boolean? = null,
    @SerialName("pricing_model") val pricingModel: String? = null,
    @SerialName("has_open_ar") @Serializable(FlexibleNullableBooleanSerializer::class) val hasOpenAr: Boolean? = null,
    @SerialName("has_balance_payment") @Serializable(FlexibleNullableBooleanSerializer::class) val hasBalancePayment: Boolean? = null,
    @SerialName("service_name") val serviceName: String? = null,
    @SerialName("merchant_name") val merchantName: String? = null,
    @SerialName("merchant_logo") val merchantLogo: String? = null,
    @SerialName("merchant_icon") val merchantIcon: String? = null,
    @SerialName("service_image") val serviceImage: String? = null,
    @SerialName("merchant_order_id") val merchantOrderId: Int? = null,
    @SerialName("bookable_resource_name") val bookableResourceName: String? = null,
    @SerialName("event_date") val eventDate: String? = null,
    @SerialName("booking_date") val bookingDate: String? = null,
    @SerialName("created_at") val createdAt: String? = null
) {
    fun title(lang: AppLanguage): String {
        // Falls back from service name to merchant name, then to a fixed word chosen by language:
        // UG gets one text, every other language gets the other.
        return serviceName ?: merchantName ?: if (lang == AppLanguage.UG) "زاكاز" else "订单"
    }

    fun statusLabel(lang: AppLanguage): String =
        OrderStatusLabels.display(status, paymentStatus, statusDisplay, lang = lang)

    // With a language, a positive hero amount from the payment summary wins; with no language, or
    // a hero amount of zero or less, totalAmount is formatted instead.
    fun amountText(language: AppLanguage? = null): String {
        if (language != null) {
            val summary = paymentSummary(language)
            if (summary.heroAmount > 0) {
                // An empty hero label yields only the amount text, with no leading space.
                return if (summary.heroLabel.isEmpty()) summary.amountText()
                else "${summary.heroLabel} ${summary.amountText()}"
            }
        }
        val amount = totalAmount?.let { doubleValue(it) }
        return amount?.let {
            // Whole values drop decimals, so 120.0 gives "¥120" and 12.5 gives "¥12.50"; a missing
            // total, or one that doubleValue turns into null, gives "—".
            if (it % 1.0 == 0.0) "¥${it.toInt()}" else String.format("¥%.2f", it)
        } ?: "—"
    }

    // Matching ignores case, and a null status counts as active.
    val isInactiveForServiceUI: Boolean
        get() = status?.lowercase() in setOf("cancelled", "canceled", "refunded")

    val isServiceOrder: Boolean
        get() {
            val t = orderType?.lowercase().orEmpty()
            // A non-null merchantOrderId marks a service order even when orderType is absent or
            // names another type.
            return t == "service" || t == "merchant" || merchantOrderId != null
        }

    fun paymentSummary(language: AppLanguage): UserOrderPaymentSummary =
        UserOrderPaymentDisplay.build(asPaymentSource(), language)

    fun listCountdownText(language: AppLanguage, now: Instant = Instant.now()): String? {
        // Non-service or cancelled/refunded orders get no countdown, and neither do orders where
        // serviceTarget finds no target from eventDate and bookingDate.
        if (!isServiceOrder || isInactiveForServiceUI) return null
        val target = ServiceOrderCountdown.serviceTarget(eventDate, bookingDate) ?: return null
        return ServiceOrderCountdown.listText(target, language, now)
    }
}
