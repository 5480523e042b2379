package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.LocalizedField

/**
 * JSON without "id" fails to decode; a missing "content" or "content_ug" becomes empty or null.
 */
@Serializable
data class BlessingPresetDto(
    val id: Int,
    val content: String = "",
    @SerialName("content_ug") val contentUg: String? = null,
) {
    // The remaining language variants keep their defaults; content is also the fallback.
    fun text(lang: AppLanguage): String =
        LocalizedField.pick(content, contentUg, fallback = content, lang = lang)
}
