/*
 * Holds one assistant-suggested invitation or template decoded from snake_case JSON, and derives
 * an id, an image URL and a preview link from its optional fields.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.MediaUrl

@Serializable
data class AssistantPreviewCandidateDto(
    @SerialName("invitation_id") val invitationId: Int? = null,
    @SerialName("template_id") val templateId: Int? = null,
    @SerialName("template_name") val templateName: String? = null,
    @SerialName("render_mode") val renderMode: String? = null,
    @SerialName("cover_image") val coverImage: String? = null,
    @SerialName("poster_image") val posterImage: String? = null,
    @SerialName("thumbnail_url") val thumbnailUrl: String? = null,
    @SerialName("preview_status") val previewStatus: String? = null,
    @SerialName("preview_h5_url") val previewH5Url: String? = null,
    @Serializable(with = FlexibleNullableDoubleSerializer::class) val price: Double? = null,
    @SerialName("recommendation_reason") val recommendationReason: String? = null,
) {
    /**
     * Uses invitationId, then templateId; with neither, the data-class hashCode covers every
     * field, so the id changes whenever any field differs.
     */
    val stableId: Int get() = invitationId ?: templateId ?: hashCode()

    /**
     * The first non-null of thumbnail, poster, then cover wins, even if that value is empty.
     */
    fun displayImageUrl(): String? = MediaUrl.absolute(thumbnailUrl ?: posterImage ?: coverImage)

    fun previewUrl(): String? {
        // A null, empty or whitespace-only path returns null before any share URL is built.
        val path = previewH5Url?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        return MediaUrl.absolute(InvitationShareUrl.templatePreviewH5(path))
    }

    /**
     * Exact, case-sensitive match.
     */
    val isWarming: Boolean get() = previewStatus == "warming"
}
