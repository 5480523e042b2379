/*
 * Returns assistant text for a language by passing resource ids and any format arguments on to
 * WeddingPlanStringRes.
 */
package tech.brarerix.tekliname.feature.ai

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

/**
 * Assistant copy lookup that delegates to the [WeddingPlanStringRes] table.
 */
object AssistantL10n {
    fun get(resId: Int, lang: AppLanguage): String {
        return WeddingPlanStringRes.get(resId, lang)
    }

    fun get(resId: Int, lang: AppLanguage, vararg formatArgs: Any): String {
        // The spread operator passes formatArgs on as separate arguments rather than as a single
        // array.
        return WeddingPlanStringRes.get(resId, lang, *formatArgs)
    }
}
