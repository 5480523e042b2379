/*
 * Adds a displayed dish as a pre-dining line on a merchant order and returns the API's result.
 */
package tech.brarerix.tekliname.feature.orders

import tech.brarerix.tekliname.core.models.PreDiningDisplayItem
import tech.brarerix.tekliname.core.models.PreDiningPostResultDto
import tech.brarerix.tekliname.core.network.TekliNameApi

internal suspend fun addPreDiningDish(
    dish: PreDiningDisplayItem,
    api: TekliNameApi,
    merchantOrderId: Int,
): PreDiningPostResultDto {
    // Only the exact kind "combo" posts the id as combo; every other kind posts it as item.
    return if (dish.kind == "combo") {
        api.addPreDiningLine(merchantOrderId, combo = dish.id)
    } else {
        api.addPreDiningLine(merchantOrderId, item = dish.id)
    }
}
