/*
 * Deserializes a template reference from snake_case JSON and offers helpers to pick a
 * language-appropriate name and a cover URL.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.MediaUrl

@Serializable
data class UserTemplateNestedDto(
    val id: Int,
    val name: String? = null,
    @SerialName("name_ug") val nameUg: String? = null,
    @SerialName("cover_image") val coverImage: String? = null,
    val thumbnail: String? = null,
    @SerialName("has_html_content") val hasHtmlContent: Boolean? = null,
) {
    /** Prefers the non-blank name for [lang], otherwise falls back to the other language's name. */
    fun displayName(lang: AppLanguage): String {
        // For UG with nameUg "  " and name "Card", the result is "Card"; if both names are null,
        // the result is "".
        return if (lang == AppLanguage.UG) nameUg?.takeIf { it.isNotBlank() } ?: name ?: ""
        else name?.takeIf { it.isNotBlank() } ?: nameUg ?: ""
    }

    /**
     * Only a null coverImage falls back to thumbnail; a blank coverImage is still used.
     */
    fun coverUrl(): String? = MediaUrl.absolute(coverImage ?: thumbnail)
}
