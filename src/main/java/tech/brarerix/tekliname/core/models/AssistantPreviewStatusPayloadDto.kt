/*
 * Carries preview status data; both fields default to null, so JSON lacking candidates or
 * preview_job still decodes.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AssistantPreviewStatusPayloadDto(
    val candidates: List<AssistantPreviewCandidateDto>? = null,
    @SerialName("preview_job") val previewJob: AssistantPreviewJobDto? = null,
)
