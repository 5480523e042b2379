/*
 * Loads a booking draft's service detail by passing only its serviceId to the API; any exception
 * from that call reaches the caller.
 */
package tech.brarerix.tekliname.feature.services

import tech.brarerix.tekliname.core.models.ServiceBookingDraft
import tech.brarerix.tekliname.core.models.ServiceDetailDto
import tech.brarerix.tekliname.core.network.TekliNameApi

internal suspend fun fetchServiceDetail(api: TekliNameApi, draft: ServiceBookingDraft): ServiceDetailDto = api.fetchServiceDetail(draft.serviceId)
