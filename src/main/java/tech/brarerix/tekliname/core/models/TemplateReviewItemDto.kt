/*
 * Holds one serializable template review; each field has a default, so absent JSON keys decode as
 * zero or null.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TemplateReviewItemDto(
    val id: Int = 0,
    val user: TemplateReviewUserDto? = null,
    val rating: Double = 0.0,
    val comment: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
)
