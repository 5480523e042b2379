package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A manual gift record as the other side sees it when asked to confirm it. */
@Serializable
data class ManualGiftBriefDto(
    val id: Int,
    @SerialName("creator_name") val creatorName: String? = null,
    val amount: Double? = null,
    @SerialName("event_date") val eventDate: String? = null,
    val message: String? = null,
)
