/*
 * Loads one merchant's store entry by forwarding the id to the API, suspending the calling
 * coroutine.
 */
package tech.brarerix.tekliname.feature.merchants

import tech.brarerix.tekliname.core.models.MerchantStoreEntryDto
import tech.brarerix.tekliname.core.network.TekliNameApi

suspend fun fetchMerchantStoreEntry(api: TekliNameApi, merchantId: Int): MerchantStoreEntryDto =
    api.fetchMerchantStoreEntry(merchantId)
