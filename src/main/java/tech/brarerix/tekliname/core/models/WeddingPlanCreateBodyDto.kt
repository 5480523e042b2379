package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 创建婚礼计划的请求体 */
@Serializable
data class WeddingPlanCreateBodyDto(
    @SerialName("wedding_date") val weddingDate: String,
    @SerialName("event_type") val eventType: String,
    @SerialName("groom_name") val groomName: String? = null,
    @SerialName("bride_name") val brideName: String? = null,
    @SerialName("event_title") val eventTitle: String? = null,
    @SerialName("region_label") val regionLabel: String? = null,
    @SerialName("shangliang_offset_days") val shangliangOffsetDays: Int? = null,
    @SerialName("selected_segment_keys") val selectedSegmentKeys: List<String>? = null,
    @SerialName("custom_segments") val customSegments: List<CustomSegmentCreateBodyDto>? = null,
    @SerialName("segment_overrides") val segmentOverrides: Map<String, SegmentOverrideCreateBodyDto>? = null,
)
