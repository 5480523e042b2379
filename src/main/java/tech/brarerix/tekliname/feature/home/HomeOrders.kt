/*
 * Requests user orders with arguments 1 and 12 and returns their items, or an empty list if the
 * request throws.
 */
package tech.brarerix.tekliname.feature.home

import tech.brarerix.tekliname.core.models.UserOrderItemDto
import tech.brarerix.tekliname.core.network.TekliNameApi

internal suspend fun fetchHomeOrders(api: TekliNameApi): List<UserOrderItemDto> =
    runCatching {
        api.fetchUserOrders(1, 12).items
    }.getOrElse {
        emptyList()
    }
