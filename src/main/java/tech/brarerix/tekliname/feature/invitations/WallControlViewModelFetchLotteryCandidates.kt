/*
 * Asks the API for this invitation's wall lottery candidates in the given pool.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.WallLotteryCandidatesPayloadDto

suspend fun WallControlViewModel.fetchLotteryCandidates(pool: String): WallLotteryCandidatesPayloadDto =
    api.fetchWallLotteryCandidates(invitationId, pool)
