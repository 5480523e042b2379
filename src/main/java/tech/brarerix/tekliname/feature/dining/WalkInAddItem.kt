/*
 * Adds one menu item to a walk-in session through the API and returns the session the call
 * responds with.
 */
package tech.brarerix.tekliname.feature.dining

import tech.brarerix.tekliname.core.models.WalkInSessionDto
import tech.brarerix.tekliname.core.network.TekliNameApi

/**
 * shared is forwarded as a named argument.
 */
internal suspend fun addWalkInItem(
    api: TekliNameApi,
    publicToken: String,
    guestToken: String,
    menuItemId: Int,
    shared: Boolean,
): WalkInSessionDto = api.addWalkInMenuLine(publicToken, guestToken, menuItemId, shared = shared)
