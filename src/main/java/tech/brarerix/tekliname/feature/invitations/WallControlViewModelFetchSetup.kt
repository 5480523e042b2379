/*
 * Fetches this invitation's wall setup payload directly from the API.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.WallSetupPayloadDto

suspend fun WallControlViewModel.fetchSetup(): WallSetupPayloadDto =
    api.fetchWallSetup(invitationId)
