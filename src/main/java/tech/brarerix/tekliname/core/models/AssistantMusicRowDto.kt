/*
 * Holds one serializable music row from the assistant, with all fields optional and snake_case
 * JSON keys mapped, plus a fallback identifier and cover link helper.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.MediaUrl

/** Music row returned by the assistant. */
@Serializable
data class AssistantMusicRowDto(
    val id: String? = null,
    val title: String? = null,
    val artist: String? = null,
    @SerialName("cover_image") val coverImage: String? = null,
    @SerialName("audio_url") val audioUrl: String? = null,
) {
    /**
     * Falls back from id to title to the data-class hash of all five fields, so rows with
     * identical content share an id.
     */
    val stableId: String get() = id ?: title ?: hashCode().toString()
    fun coverUrl(): String? = MediaUrl.absolute(coverImage)
}
