/*
 * Builds the fixed membership plans and privilege highlights, each with Zh and Ug text, and merges
 * server plan data onto those plans. A call to resolvedPlans looks up each incoming DTO by id
 * among fallbackPlans and copies the fallback, replacing only the fields the DTO supplies. Any DTO
 * whose id is not among the fallbacks is skipped. When no DTO matches, or none is given, the
 * unchanged fallback list is returned, so callers always get a non-empty plan list.
 */
package tech.brarerix.tekliname.core.models

object PlatformMembershipCatalog {
    // Declared first: fallbackPlans reads it while the object initializes.
    private val sharedPlanBenefits: List<PlanBenefit> = listOf(
        PlanBenefit(
            icon = "discount",
            textZh = "8折模板优惠",
            textUg = "8 پەرسەنت قېلىپ ئارزانلىقى",
        ),
        PlanBenefit(
            icon = "template",
            textZh = "专属模板库",
            textUg = "ئالاھىدە قېلىپ ئامبىرى",
        ),
        PlanBenefit(
            icon = "analytics",
            textZh = "高级数据分析",
            textUg = "ئىلغار سانلىق مەلۇمات ئانالىزى",
        ),
        PlanBenefit(
            icon = "support",
            textZh = "优先客服",
            textUg = "ئالدىنقى خىزمەت",
        ),
    )

    val privilegeHighlights: List<MembershipPrivilegeHighlight> = listOf(
        MembershipPrivilegeHighlight(
            id = "templates",
            icon = "template",
            titleZh = "专属模板",
            titleUg = "ئالاھىدە قېلىپ",
            subtitleZh = "200+ 高端模板免费用",
            subtitleUg = "200+ ئالىي قېلىپ ھەقسىز",
        ),
        MembershipPrivilegeHighlight(
            id = "discount",
            icon = "discount",
            titleZh = "全场 8 折",
            titleUg = "8 پەرسەنت ئارزان",
            subtitleZh = "购买任意模板享折扣",
            subtitleUg = "بارلىق قېلىپلارغا ئارزانلىق",
        ),
        MembershipPrivilegeHighlight(
            id = "no_ads",
            icon = "no_ads",
            titleZh = "纯净体验",
            titleUg = "ساپ تەسىرات",
            subtitleZh = "无广告、无水印",
            subtitleUg = "ئېلانسىز، سۇ ئىزىسىز",
        ),
    )

    /**
     * The badge text is fixed and not computed from the prices. The yearly plan reuses the four
     * shared benefits and appends one more, and it is the only plan marked recommended.
     */
    val fallbackPlans: List<MembershipPlanOption> = listOf(
        MembershipPlanOption(
            id = "vip_monthly",
            nameZh = "VIP会员（月卡）",
            nameUg = "VIP ئەزا (ئاي كارتا)",
            price = 19.9,
            originalPrice = 29.9,
            badgeZh = null,
            badgeUg = null,
            benefits = PlatformMembershipCatalog.sharedPlanBenefits,
            isRecommended = false,
        ),
        MembershipPlanOption(
            id = "vip_yearly",
            nameZh = "VIP会员（年卡）",
            nameUg = "VIP ئەزا (يىللىق كارتا)",
            price = 199.0,
            originalPrice = 358.8,
            badgeZh = "省160元",
            badgeUg = "160 يۈەن تېجەش",
            benefits = PlatformMembershipCatalog.sharedPlanBenefits + listOf(
                PlanBenefit(
                    icon = "gift",
                    textZh = "每月赠券包",
                    textUg = "ھەر ئاي ئېتىبار كارتىسى",
                ),
            ),
            isRecommended = true,
        ),
    )

    /**
     * Re-reads fallbackPlans on each access and never reflects server data; use resolvedPlans for
     * that.
     */
    val plans: List<MembershipPlanOption>
        get() = fallbackPlans

    /**
     * Overlays server-provided plan data onto the known fallback plans matched by id.
     * Unknown ids are dropped; if nothing matches, the fallback plans are returned.
     */
    fun resolvedPlans(dtos: List<MembershipPlanDto>?): List<MembershipPlanOption> {
        // Both a null list and an empty list return the same fallbackPlans instance.
        if (dtos.isNullOrEmpty()) {
            return fallbackPlans
        }

        val fallbackById = fallbackPlans.associateBy { it.id }
        // The output follows the DTO order, not the fallback order, and a DTO id repeated twice
        // yields two plans.
        val resolved = dtos.mapNotNull { dto ->
            val fallback = fallbackById[dto.id] ?: return@mapNotNull null
            // Each null DTO field keeps the fallback value. For example, a vip_monthly DTO with
            // price 9.9 and originalPrice null resolves to price 9.9 and originalPrice 29.9.
            fallback.copy(
                nameZh = dto.nameZh ?: fallback.nameZh,
                nameUg = dto.nameUg ?: fallback.nameUg,
                price = dto.price ?: fallback.price,
                originalPrice = dto.originalPrice ?: fallback.originalPrice,
                badgeZh = dto.badgeZh ?: fallback.badgeZh,
                badgeUg = dto.badgeUg ?: fallback.badgeUg,
                benefits = dto.benefits.orEmpty()
                    .mapNotNull { benefit ->
                        val zh = benefit.textZh?.trim().orEmpty()
                        // A benefit whose Zh text is missing or blank after trimming is dropped. A
                        // missing Ug text falls back to the Zh text.
                        if (zh.isEmpty()) return@mapNotNull null
                        PlanBenefit(
                            icon = MembershipIconography.normalizedKey(benefit.icon),
                            textZh = zh,
                            textUg = benefit.textUg?.trim().takeIf { !it.isNullOrEmpty() } ?: zh,
                        )
                    }
                    .ifEmpty { fallback.benefits },
                isRecommended = dto.isRecommended ?: fallback.isRecommended,
            )
        }
        // Reached with an empty list only when every DTO id was unknown.
        return resolved.ifEmpty { fallbackPlans }
    }
}
