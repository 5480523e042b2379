/*
 * Request body carrying a review's integer rating, plus an optional comment and template ID sent
 * as "template_id".
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TemplateReviewSubmitBodyDto(
    val rating: Int,
    val comment: String? = null,
    @SerialName("template_id") val templateId: Int? = null,
)
