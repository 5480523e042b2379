/*
 * Adapts an order detail DTO to the UserOrderPaymentSource interface. Every value is read once at
 * construction, and amounts become Double through doubleValue, with null staying null. When the
 * detail is inactive for the service UI, the due amounts read 0.0 and continuing payment is false,
 * whatever the detail reports.
 */
package tech.brarerix.tekliname.core.models

import tech.brarerix.tekliname.core.orders.UserOrderPaymentSource

internal class UserOrderDetailPaymentSource(
    private val detail: UserOrderDetailDto,
) : UserOrderPaymentSource {
    override val paymentOrderType: String? = detail.orderType
    override val paymentOrderStatus: String? = detail.status
    override val paymentStatus: String? = detail.paymentStatus
    override val paymentTotalAmount: Double? = detail.totalAmount?.doubleValue
    override val paymentPayAmount: Double? = detail.payAmount?.doubleValue
    override val paymentContractTotal: Double? = detail.contractTotal?.doubleValue
    override val paymentAmountDueNow: Double? =
        if (detail.isInactiveForServiceUI) 0.0 else detail.amountDueNow?.doubleValue
    override val paymentBalanceDue: Double? =
        if (detail.isInactiveForServiceUI) 0.0 else detail.balanceDue?.doubleValue
    override val paymentTotalPaidAmount: Double? = detail.totalPaidAmount?.doubleValue
    override val paymentCanContinuePayment: Boolean? =
        if (detail.isInactiveForServiceUI) false else detail.canContinuePayment
    override val paymentPricingModel: String? = detail.pricingModel
    override val paymentHasOpenAr: Boolean? = detail.hasOpenAr
    override val paymentHasBalancePayment: Boolean? = detail.hasBalancePayment
    /**
     * Unlike the item source, the detail supplies AR and booking rules info.
     */
    override val paymentAR = detail.ar
    override val paymentBookingRules = detail.bookingRulesSummary
    override val paymentMerchantOrderId: Int? = detail.merchantOrderId
    override val paymentIsInactive: Boolean = detail.isInactiveForServiceUI
}
