package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 平台积分任务数据。
 */
@Serializable
data class PlatformPointsTaskDto(
    val id: String = "",
    @SerialName("title_zh") val titleZh: String? = null,
    @SerialName("title_ug") val titleUg: String? = null,
    @SerialName("description_zh") val descriptionZh: String? = null,
    @SerialName("description_ug") val descriptionUg: String? = null,
    val points: Int? = null,
    @SerialName("is_completed") val isCompleted: Boolean? = null,
    @SerialName("streak_count") val streakCount: Int? = null,
    @SerialName("can_check_in") val canCheckIn: Boolean? = null,
    @SerialName("action_type") val actionType: String? = null,
)
