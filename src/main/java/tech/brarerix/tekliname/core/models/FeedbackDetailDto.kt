/*
 * Holds one feedback record decoded from JSON, with snake_case keys mapped to properties and every
 * field but id optional. It turns the record's status and type into display labels for a chosen
 * language.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage

@Serializable
data class FeedbackDetailDto(
    val id: Int,
    val type: String? = null,
    val content: String? = null,
    val status: String? = null,
    @SerialName("admin_reply") val adminReply: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("contact_info") val contactInfo: String? = null,
    @SerialName("image_urls") val imageUrls: List<String>? = null,
    @SerialName("processed_at") val processedAt: String? = null,
    val source: String? = null,
    val lang: String? = null,
) {
    /**
     * Copies the shared fields into a FeedbackListItemDto so status wording comes from the list
     * type; source and lang are not passed.
     */
    fun statusLabel(lang: AppLanguage): String =
        FeedbackListItemDto(
            id = id,
            type = type,
            content = content,
            status = status,
            adminReply = adminReply,
            createdAt = createdAt,
            contactInfo = contactInfo,
            imageUrls = imageUrls,
            processedAt = processedAt,
        ).statusLabel(lang)

    /**
     * When fromApi yields null, the raw type string is shown, or an empty string if type is null.
     */
    fun typeLabel(lang: AppLanguage): String =
        FeedbackType.fromApi(type)?.label(lang) ?: type.orEmpty()
}
