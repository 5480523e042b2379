/*
 * Cancels a host order through the API's order action call and returns the resulting order item.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.HostDeskOrderItemDto
import tech.brarerix.tekliname.core.network.TekliNameApi

internal suspend fun cancelHostOrder(api: TekliNameApi, orderId: Int): HostDeskOrderItemDto {
    return api.hostOrderAction(orderId, "cancel")
}
