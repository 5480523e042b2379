package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** api = { user_name, shake_count, total_count } */
@Serializable
data class WallShakeSubmitPayloadDto(
    @SerialName("user_name") val userName: String? = null,
    @SerialName("shake_count") val shakeCount: Int? = null,
    @SerialName("total_count") val totalCount: Int? = null,
)
