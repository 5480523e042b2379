/*
 * Suspends while fetching the loyalty member-code payload for one merchant id, and returns the
 * API's result as it is.
 */
package tech.brarerix.tekliname.feature.loyalty

import tech.brarerix.tekliname.core.models.LoyaltyMemberCodePayloadDto
import tech.brarerix.tekliname.core.network.TekliNameApi

internal suspend fun memberCodePayload(
    api: TekliNameApi,
    merchantId: Int,
): LoyaltyMemberCodePayloadDto {
    return api.fetchLoyaltyMemberCode(merchantId)
}
