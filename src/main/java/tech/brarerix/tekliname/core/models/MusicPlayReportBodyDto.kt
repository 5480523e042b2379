/*
 * Serializable play report body; duration defaults to 0, source to empty, and music_url to null.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class MusicPlayReportBodyDto(
    val duration: Int = 0,
    val source: String = "",
    @SerialName("music_url") val musicUrl: String? = null
)
