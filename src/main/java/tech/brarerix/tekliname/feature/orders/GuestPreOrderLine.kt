/*
 * Calls addGuestPreOrderLine with the token, the current phone suffix and the item id, and returns
 * the payload directly. It changes no state and leaves threading and errors to the caller.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.runtime.MutableState
import tech.brarerix.tekliname.core.models.GuestPreOrderPayloadDto
import tech.brarerix.tekliname.core.network.TekliNameApi

internal suspend fun loadGuestPreOrderLine(
    api: TekliNameApi,
    normalizedToken: String,
    itemId: Int,
    phoneSuffix: MutableState<String>,
): GuestPreOrderPayloadDto = api.addGuestPreOrderLine(
    normalizedToken,
    phoneSuffix.value,
    itemId,
)
