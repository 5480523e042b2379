/*
 * Passes the scan result and invitation id to the api and returns the bind payload.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.WallSpeakerBindPayloadDto

internal suspend fun WallControlViewModel.bindWallSpeaker(scanResult: String): WallSpeakerBindPayloadDto =
    api.bindWallSpeaker(invitationId, scanResult)
