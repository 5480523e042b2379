/*
 * Sends one recharge for the given plan to the merchant's loyalty account and returns the server's
 * result. Errors propagate to the caller.
 */
package tech.brarerix.tekliname.feature.loyalty

import tech.brarerix.tekliname.core.models.LoyaltyRechargeResultDto
import tech.brarerix.tekliname.core.network.TekliNameApi

internal class RechargeRequest(
    private val api: TekliNameApi,
    private val merchantId: Int,
    private val planId: String,
) {
    suspend fun send(): LoyaltyRechargeResultDto = api.rechargeLoyalty(merchantId, planId)
}
