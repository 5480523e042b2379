package tech.brarerix.tekliname.feature.gift

import tech.brarerix.tekliname.core.models.ManualGiftBriefDto
import tech.brarerix.tekliname.core.network.TekliNameApi

// An invite token takes precedence; otherwise the gift is looked up among the pending ones.
internal suspend fun findManualGiftBrief(
    inviteToken: String?,
    api: TekliNameApi,
    giftId: Int?,
): ManualGiftBriefDto? =
    when {
        // A blank token counts as missing and falls through to the id lookup.
        !inviteToken.isNullOrBlank() ->
            api.fetchManualGiftInvitePreview(inviteToken)
        // With neither a token nor an id, no request is made.
        giftId == null -> null
        else -> api.fetchManualGiftPending().results.find { it.id == giftId }
    }
