package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 会员等级 DTO
 */
@Serializable
data class MembershipPlanDto(
    val id: String = "",

    @SerialName("name_zh")
    val nameZh: String? = null,

    @SerialName("name_ug")
    val nameUg: String? = null,

    val price: Double? = null,

    @SerialName("original_price")
    val originalPrice: Double? = null,

    /** 小标签 */
    @SerialName("badge_zh")
    val badgeZh: String? = null,

    /** 小标签，维吾尔语 */
    @SerialName("badge_ug")
    val badgeUg: String? = null,

    /** 权益列表 — 反序列化为 PlanBenefitDto 列表 */
    val benefits: List<PlanBenefitDto>? = null,

    /** 是否标记为推荐套餐 */
    @SerialName("is_recommended")
    val isRecommended: Boolean? = null
)
