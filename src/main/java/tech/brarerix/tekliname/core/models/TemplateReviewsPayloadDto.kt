/*
 * Decodes the template reviews response: every field is optional and null when its key is absent,
 * and reviewsHidden folds the three visibility fields into one flag.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TemplateReviewsPayloadDto(
    val count: Int? = null,
    val results: List<TemplateReviewItemDto>? = null,
    @SerialName("is_preset_mode")
    val isPresetMode: Boolean? = null,
    @SerialName("preset_templates")
    val presetTemplates: List<TemplateReviewPresetDto>? = null,
    @SerialName("comment_mode")
    val commentMode: String? = null,
    @SerialName("is_hidden")
    val isHidden: Boolean? = null,
    @SerialName("merchant_review_mode")
    val merchantReviewMode: String? = null
) {
    // Hidden when flagged explicitly, or when the merchant (else comment) mode is "hidden".
    val reviewsHidden: Boolean
        get() = when {
            // Matching trims and ignores case, so merchant mode " HIDDEN " gives true even if
            // commentMode is "visible"; a false isHidden still falls through, and both modes null
            // gives false.
            isHidden == true -> true
            else -> (merchantReviewMode ?: commentMode)
                ?.trim()
                ?.equals("hidden", ignoreCase = true) == true
        }
}
