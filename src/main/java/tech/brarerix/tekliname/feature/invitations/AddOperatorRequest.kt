package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.WallOperatorItemDto
import tech.brarerix.tekliname.core.network.TekliNameApi

/** Adds a wall operator to the invitation. */
internal suspend fun addOperatorRequest(
    api: TekliNameApi,
    invitationId: Int,
    phone: String,
    preset: String,
    activityOverride: Boolean?,
): WallOperatorItemDto = api.addWallOperator(invitationId, phone, preset, activityOverride)
