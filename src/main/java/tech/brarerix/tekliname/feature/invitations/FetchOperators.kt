/*
 * Fetches the wall operators of one invitation by passing the call straight to the API.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.WallOperatorItemDto
import tech.brarerix.tekliname.core.network.TekliNameApi

internal suspend fun fetchOperators(
    api: TekliNameApi,
    invitationId: Int,
): List<WallOperatorItemDto> = api.fetchWallOperators(invitationId)
