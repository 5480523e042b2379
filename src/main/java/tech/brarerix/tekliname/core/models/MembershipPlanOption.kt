/*
 * Holds one membership plan's Zh/Ug names, current and original price, optional badges and
 * benefits.
 */
package tech.brarerix.tekliname.core.models

data class MembershipPlanOption(
    val id: String,
    val nameZh: String,
    val nameUg: String,
    val price: Double,
    val originalPrice: Double,
    val badgeZh: String? = null,
    val badgeUg: String? = null,
    val benefits: List<PlanBenefit> = emptyList(),
    val isRecommended: Boolean = false,
)
