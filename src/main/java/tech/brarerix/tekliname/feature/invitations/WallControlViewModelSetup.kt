/*
 * Loads this invitation's wall setup payload from the api.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.WallSetupPayloadDto

internal suspend fun WallControlViewModel.fetchSetup(): WallSetupPayloadDto =
    api.fetchWallSetup(invitationId)
