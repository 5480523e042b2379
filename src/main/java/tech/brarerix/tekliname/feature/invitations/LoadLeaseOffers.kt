package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.WallLeaseOfferDto
import tech.brarerix.tekliname.core.network.TekliNameApi

/** Pending lease offers; any failure yields an empty list. */
internal suspend fun loadLeaseOffers(api: TekliNameApi, invitationId: Int): List<WallLeaseOfferDto> =
    runCatching { api.fetchWallLeaseOffers(invitationId, status = "pending") }.getOrDefault(emptyList())
