/*
 * Loads one gift record's detail by handing the id and type straight to the API and returning its
 * result.
 */
package tech.brarerix.tekliname.feature.gift

import tech.brarerix.tekliname.core.models.GiftRecordDetailDto
import tech.brarerix.tekliname.core.network.TekliNameApi

suspend fun fetchGiftRecordDetail(api: TekliNameApi, giftId: Int, type: String): GiftRecordDetailDto {
    return api.fetchGiftRecordDetail(giftId, type)
}
