/*
 * Sends an empty-text chat turn carrying only the URL of each uploaded pair, plus the user's
 * position when known.
 */
package tech.brarerix.tekliname.feature.ai

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.feed.FeedBadgeCoordinateCache
import tech.brarerix.tekliname.core.models.AssistantChatPayloadDto
import tech.brarerix.tekliname.feature.feed.FeedLocation

internal suspend fun AIAssistantViewModel.sendPhotoUploadPayload(
    lang: AppLanguage,
    urls: List<Pair<Boolean, String>>,
): AssistantChatPayloadDto {
    // Cached feed coordinates win over the last known location; if both are null, no position is
    // sent.
    val coords = FeedBadgeCoordinateCache.load(appContext) ?: FeedLocation.lastKnown(appContext)
    return api.sendAssistantChat(
        message = "",
        sessionId = _state.value.sessionId,
        language = lang,
        images = urls.map { it.second },
        userLatitude = coords?.first,
        userLongitude = coords?.second,
    )
}
