package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 操作员邀请请求体（默认 stage_host，可控活动开关）。 */
@Serializable
data class WallOperatorInviteBodyDto(
    val refresh: Boolean = false,
    val role: String = "stage_host",
    @SerialName("can_control_activity")
    val canControlActivity: Boolean? = null,
)
