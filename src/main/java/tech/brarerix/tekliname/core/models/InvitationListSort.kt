/*
 * Lists the sort orders for the invitation list, pairing each one with the ordering value sent to
 * the API and a localized label.
 */
package tech.brarerix.tekliname.core.models

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

enum class InvitationListSort(val apiOrdering: String) {
    NEWEST("newest"),
    OLDEST("oldest"),
    VIEWS("views"),
    GIFTS("gifts"),
    ;

    /**
     * The when has no else branch, so adding a new entry will not compile until it has a label
     * here.
     */
    fun label(lang: AppLanguage): String = when (this) {
        NEWEST -> WeddingPlanStringRes.get(R.string.invitations_sort_newest, lang)
        OLDEST -> WeddingPlanStringRes.get(R.string.invitations_sort_oldest, lang)
        VIEWS -> WeddingPlanStringRes.get(R.string.invitations_sort_views, lang)
        GIFTS -> WeddingPlanStringRes.get(R.string.invitations_sort_gifts, lang)
    }
}
