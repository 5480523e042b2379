package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.WallLeaseOfferDto
import tech.brarerix.tekliname.core.network.TekliNameApi

/** Sends the given decision on a lease offer. */
internal suspend fun decideLeaseOffer(
    api: TekliNameApi,
    invitationId: Int,
    leaseId: Int,
    action: String,
): WallLeaseOfferDto = api.decideWallLeaseOffer(invitationId, leaseId, action)
