package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 携带 guest_token 的请求体。 */
@Serializable
data class WalkInGuestTokenBodyDto(
    @SerialName("guest_token") val guestToken: String,
)
