/*
 * Adapts an order list item DTO to UserOrderPaymentSource, matching the detail adapter field for
 * field. Values are read once at construction, and an inactive item reports 0.0 due and no
 * continued payment.
 */
package tech.brarerix.tekliname.core.models

import tech.brarerix.tekliname.core.orders.UserOrderPaymentSource

internal class UserOrderItemPaymentSource(
    private val item: UserOrderItemDto,
) : UserOrderPaymentSource {
    override val paymentOrderType: String? = item.orderType
    override val paymentOrderStatus: String? = item.status
    override val paymentStatus: String? = item.paymentStatus
    override val paymentTotalAmount: Double? = item.totalAmount?.doubleValue
    override val paymentPayAmount: Double? = item.payAmount?.doubleValue
    override val paymentContractTotal: Double? = item.contractTotal?.doubleValue
    override val paymentAmountDueNow: Double? =
        if (item.isInactiveForServiceUI) 0.0 else item.amountDueNow?.doubleValue
    override val paymentBalanceDue: Double? =
        if (item.isInactiveForServiceUI) 0.0 else item.balanceDue?.doubleValue
    override val paymentTotalPaidAmount: Double? = item.totalPaidAmount?.doubleValue
    /**
     * Inactive items can never continue payment; otherwise the item's own flag, possibly null,
     * passes through.
     */
    override val paymentCanContinuePayment: Boolean? =
        if (item.isInactiveForServiceUI) false else item.canContinuePayment
    override val paymentPricingModel: String? = item.pricingModel
    override val paymentHasOpenAr: Boolean? = item.hasOpenAr
    override val paymentHasBalancePayment: Boolean? = item.hasBalancePayment
    /**
     * List items carry no AR or booking rules data, so both are always null here.
     */
    override val paymentAR: OrderARInfoDto? = null
    override val paymentBookingRules: OrderBookingRulesSummaryDto? = null
    override val paymentMerchantOrderId: Int? = item.merchantOrderId
    override val paymentIsInactive: Boolean = item.isInactiveForServiceUI
}
