/*
 * Supplies the text for the wedding plan list screen. Most functions look up one string resource
 * through WeddingPlanStringRes for the given language. deleteBlockHint instead builds the
 * explanation for a refused delete from status fields, using inline text that depends on whether
 * the language is UG.
 */
package tech.brarerix.tekliname.core.models

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

/** 计划列表页文案 */
object WeddingPlanListLabels {
    fun title(lang: AppLanguage): String =
        WeddingPlanStringRes.get(R.string.wedding_plans_title, lang)

    fun deleteBtn(lang: AppLanguage): String =
        WeddingPlanStringRes.get(R.string.common_delete, lang)

    fun deleteTitle(lang: AppLanguage): String =
        WeddingPlanStringRes.get(R.string.wedding_plans_delete_plan, lang)

    fun editBtn(lang: AppLanguage): String =
        WeddingPlanStringRes.get(R.string.common_edit, lang)

    /**
     * The tab is ignored, so every tab shows the same emptyFiltered text when it has no plans.
     */
    fun emptyTabTitle(lang: AppLanguage, tab: WeddingPlanListTab): String = emptyFiltered(lang)

    fun errorTitle(lang: AppLanguage): String =
        WeddingPlanStringRes.get(R.string.common_error, lang)

    fun okBtn(lang: AppLanguage): String =
        WeddingPlanStringRes.get(R.string.common_ok, lang)

    fun syncStaleTag(lang: AppLanguage): String =
        WeddingPlanStringRes.get(R.string.wedding_plans_list_sync_stale_tag, lang)

    fun statSegments(lang: AppLanguage): String =
        WeddingPlanStringRes.get(R.string.wedding_plans_list_stat_segments, lang)

    fun statBooked(lang: AppLanguage): String =
        WeddingPlanStringRes.get(R.string.wedding_plans_list_stat_booked, lang)

    fun statPending(lang: AppLanguage): String =
        WeddingPlanStringRes.get(R.string.wedding_plans_list_stat_pending, lang)

    fun updatedPrefix(lang: AppLanguage): String =
        WeddingPlanStringRes.get(R.string.wedding_plans_list_updated_prefix, lang)

    fun emptyFiltered(lang: AppLanguage): String =
        WeddingPlanStringRes.get(R.string.wedding_plans_list_empty_filtered, lang)

    fun deleteBlockedTitle(lang: AppLanguage): String =
        WeddingPlanStringRes.get(R.string.wedding_plans_list_delete_blocked_title, lang)

    /**
     * Picks one reason key in a fixed order of precedence and maps it to inline text. For UG it
     * returns one inline text, and for every other language it returns the other.
     */
    fun deleteBlockHint(
        code: String?,
        reason: String?,
        segmentsBooked: Int?,
        invitationStatus: String?,
        lang: AppLanguage,
    ): String {
        val isUg = lang == AppLanguage.UG
        val resolved = when {
            // A non-blank code wins even when booked segments or an invitation status are also
            // given. A code that is not one of the three known keys falls through to the reason
            // text.
            !code.isNullOrBlank() -> code
            (segmentsBooked ?: 0) > 0 -> "booked_segments"
            // The status is lowercased first, so "Reviewing" and "REVIEWING" both match.
            invitationStatus?.lowercase() == "reviewing" -> "invitation_reviewing"
            invitationStatus?.lowercase() == "published" -> "invitation_published"
            else -> ""
        }
        // In the else branch, the trimmed reason is used if it is non-empty. Otherwise a generic
        // message is used. For example, code "other" with reason "   " gives the generic message.
        return when (resolved) {
            "booked_segments" -> if (isUg) {
                "زاكاز قىلىنغان باسقۇچ بار، ئاۋۋال زاكازنى بىكار قىلىڭ"
            } else {
                "存在已预约环节，请先在计划看板取消预约"
            }
            "invitation_published" -> if (isUg) {
                "تەكلىپ ئېلان قىلىنغان، ئاۋۋال ئېلاننى بىكار قىلىڭ"
            } else {
                "关联请帖已发布，请先取消发布后再删除"
            }
            "invitation_reviewing" -> if (isUg) {
                "تەكلىپ تەكشۈرۈشكە ئەۋەتىلگەن، ۋاقتىنچە ئۆچۈرگىلى بولمايدۇ"
            } else {
                "关联请帖审核中，暂不可删除"
            }
            else -> reason?.trim()?.takeIf { it.isNotEmpty() } ?: if (isUg) {
                "ۋاقتىنچە ئۆچۈرگىلى بولمايدۇ"
            } else {
                "当前暂不可删除"
            }
        }
    }

    fun createHint(lang: AppLanguage): String =
        WeddingPlanStringRes.get(R.string.wedding_plans_list_create_hint, lang)

    fun newBtn(lang: AppLanguage): String =
        WeddingPlanStringRes.get(R.string.wedding_plans_list_new_btn, lang)
}
