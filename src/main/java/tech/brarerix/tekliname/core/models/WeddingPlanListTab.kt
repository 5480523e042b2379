/*
 * Defines the filter tabs of the plan list. matches decides whether a plan belongs to a tab, using
 * either its status string or its stale-sync flag, and label fetches the tab's title for a
 * language.
 */
package tech.brarerix.tekliname.core.models

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

enum class WeddingPlanListTab {
    ALL,
    PREPARING,
    READY_FOR_INVITE,
    INVITED,
    SYNC_STALE,
    ;

    /**
     * Status comparisons are exact and case-sensitive, so "Draft" matches no tab except ALL.
     * SYNC_STALE ignores status, so one plan can match both INVITED and SYNC_STALE. A null
     * invitationSyncStale counts as not stale.
     */
    fun matches(plan: WeddingPlanItemDto): Boolean = when (this) {
        ALL -> true
        PREPARING -> plan.status == "draft" || plan.status == "booking"
        READY_FOR_INVITE -> plan.status == "ready_for_invite"
        INVITED -> plan.status == "invited"
        SYNC_STALE -> plan.invitationSyncStale == true
    }

    fun label(lang: AppLanguage): String = when (this) {
        ALL -> WeddingPlanStringRes.get(R.string.wedding_plans_list_tab_all, lang)
        PREPARING -> WeddingPlanStringRes.get(R.string.wedding_plans_list_tab_preparing, lang)
        READY_FOR_INVITE -> WeddingPlanStringRes.get(R.string.wedding_plans_list_tab_ready_invite, lang)
        INVITED -> WeddingPlanStringRes.get(R.string.wedding_plans_list_tab_invited, lang)
        SYNC_STALE -> WeddingPlanStringRes.get(R.string.wedding_plans_list_tab_sync_stale, lang)
    }
}
