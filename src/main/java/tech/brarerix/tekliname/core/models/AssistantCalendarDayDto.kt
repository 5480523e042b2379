package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 助手日历中的单日元素 */
@Serializable
data class AssistantCalendarDayDto(
    val date: String? = null,
    val day: Int? = null,
    @SerialName("in_month") val inMonth: Boolean? = null,
    @SerialName("is_past") val isPast: Boolean? = null,
    @SerialName("is_weekend") val isWeekend: Boolean? = null,
    @SerialName("is_recommended") val isRecommended: Boolean? = null,
    val score: Int? = null,
    @SerialName("availability_count") val availableCount: Int? = null,
    @SerialName("lunar_tag_zh") val lunarTagZh: String? = null,
    @SerialName("lunar_tag_ug") val lunarTagUg: String? = null,
) {
    /** 稳定 ID：优先用 date，否则用 day，最后退回 hashCode */
    val stableId: String get() = date ?: day?.toString() ?: hashCode().toString()
}
