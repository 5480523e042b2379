/*
 * Patches this invitation's wall control with tts_source set to speaker and returns the setup
 * payload the api call gives back.
 */
package tech.brarerix.tekliname.feature.invitations

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import tech.brarerix.tekliname.core.models.WallSetupPayloadDto

internal suspend fun WallControlViewModel.bindSpeakerSource(): WallSetupPayloadDto =
    api.patchWallControl(
        invitationId,
        buildJsonObject {
            put("tts_source", "speaker")
        },
    )
