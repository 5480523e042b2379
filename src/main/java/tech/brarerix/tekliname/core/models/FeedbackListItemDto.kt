/*
 * Serializable feedback list entry whose helpers turn raw status and type strings into labels for
 * the chosen app language.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage

/**
 * Only id is required; every other field defaults to null when missing.
 */
@Serializable
data class FeedbackListItemDto(
    val id: Int,
    val type: String? = null,
    val content: String? = null,
    val status: String? = null,
    @SerialName("admin_reply") val adminReply: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("contact_info") val contactInfo: String? = null,
    @SerialName("image_urls") val imageUrls: List<String>? = null,
    @SerialName("processed_at") val processedAt: String? = null
) {
    /**
     * Status is lowercased before matching, so "Resolved" maps like "resolved"; unknown values
     * come back unchanged and null gives an empty string.
     */
    fun statusLabel(lang: AppLanguage): String =
        when (status?.lowercase()) {
            "submitted" -> if (lang == AppLanguage.UG) "يوللاندى" else "已提交"
            "processing" -> if (lang == AppLanguage.UG) "بىر تەرەپ قىلىنىۋاتىدۇ" else "处理中"
            "resolved" -> if (lang == AppLanguage.UG) "ھەل قىلىندى" else "已解决"
            "rejected" -> if (lang == AppLanguage.UG) "رەت قىلىندى" else "已关闭"
            else -> status.orEmpty()
        }

    /**
     * If FeedbackType.fromApi finds no match, the raw type is returned, or an empty string when it
     * is null.
     */
    fun typeLabel(lang: AppLanguage): String =
        FeedbackType.fromApi(type)?.label(lang) ?: type.orEmpty()
}
