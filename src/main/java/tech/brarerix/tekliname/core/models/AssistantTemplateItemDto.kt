/*
 * Decodes a template suggestion that may carry its id and name under either of two keys, and
 * derives a single id, a display name for the app language and an absolute cover URL.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.LocalizedField
import tech.brarerix.tekliname.core.MediaUrl

@Serializable
data class AssistantTemplateItemDto(
    val id: Int? = null,
    @SerialName("template_id") val templateId: Int? = null,
    val name: String? = null,
    @SerialName("template_name") val templateName: String? = null,
    @SerialName("name_zh") val nameZh: String? = null,
    @SerialName("name_ug") val nameUg: String? = null,
    @SerialName("cover_image") val coverImage: String? = null,
    @Serializable(FlexibleNullableDoubleSerializer::class) val price: Double? = null,
    @SerialName("recommendation_reason") val recommendationReason: String? = null,
) {
    /**
     * Prefers id, then templateId, and yields 0 when both are null; for example, id null and
     * templateId 7 gives 7.
     */
    val resolvedId: Int get() = id ?: templateId ?: 0

    /**
     * The Chinese candidate falls back from nameZh to name, then templateName; the Uyghur
     * candidate is only nameUg; the fallback ends in a fixed default string when both names are
     * missing.
     */
    fun displayName(lang: AppLanguage): String =
        LocalizedField.pick(
            zh = nameZh ?: name ?: templateName,
            ug = nameUg,
            fallback = name ?: templateName ?: "模板",
            lang = lang,
        )

    fun coverUrl(): String? = MediaUrl.absolute(coverImage)
}
