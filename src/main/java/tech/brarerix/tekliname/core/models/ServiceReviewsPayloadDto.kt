package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

/** A service's reviews with their total count. */
@Serializable
data class ServiceReviewsPayloadDto(
    val results: List<ServiceReviewItemDto>? = null,
    val count: Int? = null,
)
