/*
 * Decodes one popular invitation's stats and title variants from JSON, and picks a display title
 * for the app's language.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage

/**
 * Every field is nullable with a null default, so keys absent from the payload decode as null.
 */
@Serializable
data class InvitationPopularItemDto(
    val id: Int? = null,
    val title: String? = null,
    @SerialName("title_zh") val titleZh: String? = null,
    @SerialName("title_ug") val titleUg: String? = null,
    @SerialName("view_count") val viewCount: Int? = null,
    @SerialName("confirmed_count") val confirmedCount: Int? = null,
    @SerialName("gift_count") val giftCount: Int? = null,
    @SerialName("gift_total") val giftTotal: Double? = null,
    @SerialName("vgift_count") val vgiftCount: Int? = null,
    @SerialName("vgift_total") val vgiftTotal: Double? = null,
) {
    fun resolvedTitle(language: AppLanguage): String {
        // The plain title wins in any language; a title that is blank after trimming counts as
        // missing.
        if (!title?.trim().isNullOrEmpty()) return title?.trim().orEmpty()
        // Only UG prefers titleUg; any other language tries titleZh first, then titleUg.
        if (language == AppLanguage.UG && !titleUg?.trim().isNullOrEmpty()) return titleUg?.trim().orEmpty()
        if (!titleZh?.trim().isNullOrEmpty()) return titleZh?.trim().orEmpty()
        if (!titleUg?.trim().isNullOrEmpty()) return titleUg?.trim().orEmpty()
        // With no usable title, it falls back to language-specific text carrying the id, then to
        // generic untitled text.
        if (id != null) return if (language == AppLanguage.UG) "تەكلىپنامە #$id" else "请帖 #$id"
        return if (language == AppLanguage.UG) "نامسىز تەكلىپنامە" else "未命名请帖"
    }
}
