/*
 * Deserializable reviews payload; a missing results or count key decodes as null instead of
 * failing.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class MerchantReviewsPayloadDto(
    val results: List<MerchantReviewItemDto>? = null,
    val count: Int? = null,
)
