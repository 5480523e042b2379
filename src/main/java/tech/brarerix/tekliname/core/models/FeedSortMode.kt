/*
 * Lists the feed ordering options, pairing each with the string sent to the backend and a
 * localized label.
 */
package tech.brarerix.tekliname.core.models

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

/** Feed list order; [apiValue] is the value sent to the backend. */
enum class FeedSortMode(
    val apiValue: String,
) {
    RECOMMENDED("recommended"),
    LATEST("latest"),
    ;

    /**
     * Looks up the label from string resources through WeddingPlanStringRes for the requested
     * language.
     */
    fun label(lang: AppLanguage): String =
        when (this) {
            RECOMMENDED -> WeddingPlanStringRes.get(R.string.feed_sort_recommended, lang)
            LATEST -> WeddingPlanStringRes.get(R.string.feed_sort_latest, lang)
        }
}
