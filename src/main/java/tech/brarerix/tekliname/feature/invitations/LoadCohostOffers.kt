package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.WallCohostOfferDto
import tech.brarerix.tekliname.core.network.TekliNameApi

/** Pending co-host offers; any failure yields an empty list. */
internal suspend fun loadCohostOffers(api: TekliNameApi, invitationId: Int): List<WallCohostOfferDto> =
    runCatching { api.fetchWallCohostOffers(invitationId, status = "pending") }.getOrDefault(emptyList())
