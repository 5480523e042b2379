package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Gift list item of an invitation. */
@Serializable
data class InvitationGiftDetailItemDto(
    val id: Int,
    @SerialName("giver_name") val giverName: String? = null,
    val amount: Double? = null,
    val message: String? = null,
    @SerialName("paid_at") val paidAt: String? = null,
)
