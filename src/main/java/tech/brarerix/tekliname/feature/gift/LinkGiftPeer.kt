/*
 * Links a manual gift to another user by their ids through the API and returns the resulting
 * brief.
 */
package tech.brarerix.tekliname.feature.gift

import tech.brarerix.tekliname.core.models.ManualGiftBriefDto
import tech.brarerix.tekliname.core.network.TekliNameApi

suspend fun linkGiftPeer(api: TekliNameApi, giftId: Int, userId: Int): ManualGiftBriefDto {
    return api.linkManualGiftPeer(giftId, userId)
}
