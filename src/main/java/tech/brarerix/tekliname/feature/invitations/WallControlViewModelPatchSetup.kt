/*
 * Sends a JSON patch of wall control settings and returns the resulting setup.
 */
package tech.brarerix.tekliname.feature.invitations

import kotlinx.serialization.json.JsonObject
import tech.brarerix.tekliname.core.models.WallSetupPayloadDto

suspend fun WallControlViewModel.patchSetup(patch: JsonObject): WallSetupPayloadDto =
    api.patchWallControl(invitationId, patch)
