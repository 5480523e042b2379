package tech.brarerix.tekliname.feature.templates

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A new template review: a typed comment, or a preset in preset mode. */
@Serializable
data class TemplateReviewCreateBody(
    val rating: Int,
    val comment: String? = null,
    @SerialName("preset_template_id") val presetTemplateId: Int? = null,
)
