package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.WallCohostOfferDto
import tech.brarerix.tekliname.core.network.TekliNameApi

/** Sends the given decision on a co-host offer. */
internal suspend fun decideCohostOffer(
    api: TekliNameApi,
    invitationId: Int,
    offerId: Int,
    action: String,
): WallCohostOfferDto = api.decideWallCohostOffer(invitationId, offerId, action)
