/*
 * Three search tabs, each tied to its own string resource and resolving its label through
 * WeddingPlanStringRes for the language passed in.
 */
package tech.brarerix.tekliname.feature.home

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

enum class GlobalSearchTab {
    ALL,
    TEMPLATES,
    SERVICES,
    ;

    fun label(language: AppLanguage): String = when (this) {
        ALL -> WeddingPlanStringRes.get(R.string.feed_all, language)
        TEMPLATES -> WeddingPlanStringRes.get(R.string.global_search_tab_templates, language)
        SERVICES -> WeddingPlanStringRes.get(R.string.global_search_tab_services, language)
    }
}
