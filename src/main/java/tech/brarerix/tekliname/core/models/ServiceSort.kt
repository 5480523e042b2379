/*
 * Sort orders for service lists, each pairing a fixed query value string with a label resolved for
 * the chosen app language.
 */
package tech.brarerix.tekliname.core.models

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

enum class ServiceSort(val queryValue: String) {
    NEARBY("nearby"),
    RECOMMENDED("-average_rating"),
    POPULAR("-review_count"),
    PRICE_LOW("price"),
    PRICE_HIGH("-price");

    fun label(lang: AppLanguage): String = when (this) {
        // NEARBY uses inline literals instead of a string resource: AppLanguage.UG gets one, and
        // every other language gets the other.
        NEARBY      -> if (lang == AppLanguage.UG) "يېقىن" else "附近"
        RECOMMENDED -> WeddingPlanStringRes.get(R.string.services_sort_recommended, lang)
        POPULAR     -> WeddingPlanStringRes.get(R.string.services_sort_popular, lang)
        PRICE_LOW   -> WeddingPlanStringRes.get(R.string.services_sort_price_low, lang)
        PRICE_HIGH  -> WeddingPlanStringRes.get(R.string.services_sort_price_high, lang)
    }
}
