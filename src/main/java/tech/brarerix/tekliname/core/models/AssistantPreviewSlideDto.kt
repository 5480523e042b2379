/*
 * Models an assistant preview slide decoded from JSON with every field optional, reading index and
 * price through flexible serializers, and derives from it a stable id, an absolute cover URL and a
 * template item.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.MediaUrl

@Serializable
data class AssistantPreviewSlideDto(
    @Serializable(with = FlexibleNullableIntSerializer::class)
    val index: Int? = null,
    @SerialName("template_id")
    val templateId: Int? = null,
    @SerialName("template_name")
    val templateName: String? = null,
    @SerialName("cover_image")
    val coverImage: String? = null,
    @Serializable(with = FlexibleNullableDoubleSerializer::class)
    val price: Double? = null,
    @SerialName("recommendation_reason")
    val recommendationReason: String? = null
) {
    /**
     * Falls back from templateId to index to the data-class hashCode, which covers every
     * constructor field; templateId null with index 3 yields 3.
     */
    val stableId: Int
        get() = templateId ?: index ?: hashCode()

    fun coverUrl(): String? = MediaUrl.absolute(coverImage)

    fun asTemplateItem(): AssistantTemplateItemDto? {
        // With no template id no item is built; otherwise it fills both id and templateId.
        val resolvedTemplateId = templateId ?: return null
        return AssistantTemplateItemDto(
            id = resolvedTemplateId,
            templateId = resolvedTemplateId,
            name = templateName,
            templateName = templateName,
            coverImage = coverImage,
            price = price,
            recommendationReason = recommendationReason
        )
    }
}
