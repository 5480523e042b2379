/*
 * Pays a host order's deposit of the given amount through the payment flow service and returns the
 * WeChat Pay outcome.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.WeChatPayOutcome
import tech.brarerix.tekliname.core.payment.PaymentFlowService

internal suspend fun payDepositForOrder(service: PaymentFlowService, orderId: Int, amount: Double): WeChatPayOutcome {
    return service.payHostDeposit(orderId, amount)
}
