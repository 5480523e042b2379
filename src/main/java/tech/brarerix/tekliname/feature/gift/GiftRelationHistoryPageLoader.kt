/*
 * Fetches one gift relation history page by passing the user id and optional gift id straight to
 * the API.
 */
package tech.brarerix.tekliname.feature.gift

import tech.brarerix.tekliname.core.models.GiftRelationHistoryPageDto
import tech.brarerix.tekliname.core.network.TekliNameApi

internal suspend fun fetchGiftRelationHistoryPage(
    api: TekliNameApi,
    userId: Int,
    giftId: Int?,
): GiftRelationHistoryPageDto = api.fetchGiftRelationHistory(userId, giftId)
