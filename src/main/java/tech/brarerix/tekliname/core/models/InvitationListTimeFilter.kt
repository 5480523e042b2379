/*
 * Lists the time windows the invitation list can be filtered by, each with the value sent to the
 * API and a localized label.
 */
package tech.brarerix.tekliname.core.models

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

enum class InvitationListTimeFilter(val apiValue: String) {
    /**
     * Unlike InvitationListTab.ALL, which sends no status, this ALL sends the actual value "all".
     */
    ALL("all"),
    TODAY("today"),
    WEEK("week"),
    MONTH("month"),
    ;

    fun label(lang: AppLanguage): String = when (this) {
        ALL -> WeddingPlanStringRes.get(R.string.invitations_time_all, lang)
        TODAY -> WeddingPlanStringRes.get(R.string.invitations_time_today, lang)
        WEEK -> WeddingPlanStringRes.get(R.string.invitations_time_week, lang)
        MONTH -> WeddingPlanStringRes.get(R.string.invitations_time_month, lang)
    }
}
