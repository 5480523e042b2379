/*
 * Sets a walk-in line's quantity through the API and returns the resulting session.
 */
package tech.brarerix.tekliname.feature.dining

import tech.brarerix.tekliname.core.models.WalkInLineDto
import tech.brarerix.tekliname.core.models.WalkInSessionDto
import tech.brarerix.tekliname.core.network.TekliNameApi

/**
 * The last argument is true only when next is zero or below; next = 0 gives true, and next = 2
 * gives false.
 */
internal suspend fun changeWalkInQty(
    api: TekliNameApi,
    publicToken: String,
    guestToken: String,
    line: WalkInLineDto,
    next: Int,
): WalkInSessionDto = api.updateWalkInMenuLine(publicToken, guestToken, line.id, next, next <= 0)
