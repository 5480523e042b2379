/*
 * Declares an order's payment fields as read-only properties. Every member is nullable except
 * paymentIsInactive, so an implementer may leave any other amount, status, flag, receivable info
 * or booking-rules summary absent.
 */
package tech.brarerix.tekliname.core.orders

import tech.brarerix.tekliname.core.models.OrderARInfoDto
import tech.brarerix.tekliname.core.models.OrderBookingRulesSummaryDto

interface UserOrderPaymentSource {
    val paymentStatus: String?
    val paymentOrderStatus: String?
    val paymentTotalAmount: Double?
    val paymentTotalPaidAmount: Double?
    val paymentPayAmount: Double?
    val paymentContractTotal: Double?
    val paymentPricingModel: String?
    val paymentHasOpenAr: Boolean?
    val paymentAR: OrderARInfoDto?
    val paymentBookingRules: OrderBookingRulesSummaryDto?
    val paymentCanContinuePayment: Boolean?
    val paymentAmountDueNow: Double?
    val paymentBalanceDue: Double?
    val paymentOrderType: String?
    val paymentIsInactive: Boolean
    val paymentMerchantOrderId: Int?
    val paymentHasBalancePayment: Boolean?
}
