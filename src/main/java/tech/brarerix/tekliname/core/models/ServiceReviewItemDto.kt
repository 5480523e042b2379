package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One review of a service, as the detail page lists it. */
@Serializable
data class ServiceReviewItemDto(
    val id: Int? = null,
    @Serializable(with = FlexibleNullableIntSerializer::class) val rating: Int? = null,
    @SerialName("user_name") val userName: String? = null,
    val comment: String? = null,
)
