/*
 * Patches wall control with a JSON body that sets only the scene to program_stage, returning the
 * resulting setup payload.
 */
package tech.brarerix.tekliname.feature.invitations

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import tech.brarerix.tekliname.core.models.WallSetupPayloadDto

internal suspend fun WallProgramControlViewModel.patchStageScene(): WallSetupPayloadDto =
    api.patchWallControl(invitationId, buildJsonObject { put("scene", "program_stage") })
