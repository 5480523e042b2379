/*
 * Returns the host order list payload straight from the API's fetch call, with no further
 * handling.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.HostCustomerOrderListPayloadDto
import tech.brarerix.tekliname.core.network.TekliNameApi

internal suspend fun fetchHostOrdersPayload(api: TekliNameApi): HostCustomerOrderListPayloadDto = api.fetchMyHostOrders()
