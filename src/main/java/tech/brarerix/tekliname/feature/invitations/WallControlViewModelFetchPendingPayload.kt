/*
 * Fetches this invitation's pending wall payload straight from the API.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.WallPendingPayloadDto

suspend fun WallControlViewModel.fetchPendingPayload(): WallPendingPayloadDto =
    api.fetchWallPending(invitationId)
