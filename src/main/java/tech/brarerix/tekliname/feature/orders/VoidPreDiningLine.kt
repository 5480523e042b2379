/*
 * Sends a void request for one pre-dining line, keyed by the order id and the line's id, and
 * returns the server's post result.
 */
package tech.brarerix.tekliname.feature.orders

import tech.brarerix.tekliname.core.models.PreDiningLineDto
import tech.brarerix.tekliname.core.models.PreDiningPostResultDto
import tech.brarerix.tekliname.core.network.TekliNameApi

internal suspend fun voidPreDiningLine(
    api: TekliNameApi,
    orderId: Int,
    line: PreDiningLineDto,
): PreDiningPostResultDto = api.voidPreDiningLine(orderId, line.id)
