package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.WallLeaseOfferDto
import tech.brarerix.tekliname.core.network.TekliNameApi

/** Pending lease offers. */
internal suspend fun fetchPendingLeaseOffers(
    api: TekliNameApi,
    invitationId: Int,
): List<WallLeaseOfferDto> = api.fetchWallLeaseOffers(invitationId, status = "pending")
