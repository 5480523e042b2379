package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.WallCohostOfferDto
import tech.brarerix.tekliname.core.network.TekliNameApi

/** Pending co-host offers. */
internal suspend fun fetchPendingCohostOffers(
    api: TekliNameApi,
    invitationId: Int,
): List<WallCohostOfferDto> = api.fetchWallCohostOffers(invitationId, status = "pending")
