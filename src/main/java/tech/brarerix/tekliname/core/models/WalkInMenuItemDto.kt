/*
 * Deserializes a menu item from JSON whose snake_case keys map to camelCase fields; all fields but
 * id default to null, so payloads may omit them, and the item picks its own label by language and
 * resolves its image path through MediaUrl.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.MediaUrl

@Serializable
data class WalkInMenuItemDto(
    val id: Int,
    @SerialName("category_id") val categoryId: Int? = null,
    val name: String? = null,
    @SerialName("name_zh") val nameZh: String? = null,
    @SerialName("name_ug") val nameUg: String? = null,
    val price: Double? = null,
    @SerialName("image_url") val imageUrl: String? = null,
) {
    /** Menu line label for the active UI language (UG prefers ug then the Chinese fallback). */
    fun displayName(lang: AppLanguage): String =
        if (lang == AppLanguage.UG) nameUg?.takeIf { it.isNotBlank() } ?: (nameZh ?: name).orEmpty()
        else (nameZh ?: name)?.takeIf { it.isNotBlank() } ?: nameUg.orEmpty()

    /**
     * Passes the raw image_url value, which may be null, to MediaUrl.absolute.
     */
    fun absoluteImageUrl(): String? = MediaUrl.absolute(imageUrl)
}
