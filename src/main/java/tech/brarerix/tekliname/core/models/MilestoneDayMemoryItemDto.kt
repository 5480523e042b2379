package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One recorded memory of an invitation's milestone day. */
@Serializable
data class MilestoneDayMemoryItemDto(
    val id: Int = 0,
    @SerialName("memory_date") val memoryDate: String = "",
    val text: String = "",
    val emoji: String? = null,
    @SerialName("photo_url") val photoUrl: String? = null,
    val snippet: String? = null,
    @SerialName("elapsed_days") val elapsedDays: Int? = null,
)
