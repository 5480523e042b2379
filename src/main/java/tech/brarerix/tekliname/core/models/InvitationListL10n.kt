/*
 * Supplies the headings for the invitation list's stats, each looked up by WeddingPlanStringRes
 * from a string resource in the language passed in.
 */
package tech.brarerix.tekliname.core.models

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

object InvitationListL10n {
    /**
     * Each getter resolves the string on every call instead of caching it, so a change of language
     * shows on the next call.
     */
    fun statsTotal(lang: AppLanguage): String =
        WeddingPlanStringRes.get(R.string.invitations_stats_total, lang)

    fun statsPublished(lang: AppLanguage): String =
        WeddingPlanStringRes.get(R.string.invitations_stats_published, lang)

    fun statsDraft(lang: AppLanguage): String =
        WeddingPlanStringRes.get(R.string.invitations_stats_draft, lang)

    fun statsGifts(lang: AppLanguage): String =
        WeddingPlanStringRes.get(R.string.invitations_stats_gifts, lang)
}
