/*
 * Deserializable store entry in which only merchant must appear in the JSON; the snake_case keys
 * map to camelCase properties, and absent optional lists or flags decode as null.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MerchantStoreEntryDto(
    val merchant: MerchantStoreMerchantDto,
    val features: MerchantStoreFeaturesDto = MerchantStoreFeaturesDto(),
    @SerialName("preview_services") val previewServices: List<MerchantStorePreviewServiceDto>? = null,
    @SerialName("claimable_coupons") val claimableCoupons: List<MerchantStoreCouponDto>? = null,
    @SerialName("is_favorited") val isFavorited: Boolean? = null,
)
