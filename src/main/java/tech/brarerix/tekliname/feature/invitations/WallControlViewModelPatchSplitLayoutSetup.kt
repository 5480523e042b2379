/*
 * Sends split-layout patches through the same wall control call as patchSetup, returning the
 * setup.
 */
package tech.brarerix.tekliname.feature.invitations

import kotlinx.serialization.json.JsonObject
import tech.brarerix.tekliname.core.models.WallSetupPayloadDto

suspend fun WallControlViewModel.patchSplitLayoutSetup(patch: JsonObject): WallSetupPayloadDto =
    api.patchWallControl(invitationId, patch)
