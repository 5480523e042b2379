package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A venue's request to lend its big screen to this invitation's wall. */
@Serializable
data class WallLeaseOfferDto(
    val id: Int,
    val status: String? = null,
    val note: String? = null,
    @SerialName("merchant_name") val merchantName: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
)
