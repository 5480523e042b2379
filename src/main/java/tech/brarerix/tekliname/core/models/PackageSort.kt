/*
 * Sort options for package listings, each holding a fixed string in apiValue, a label chosen per
 * AppLanguage from string resources, and a mapping from ServiceSort.
 */
package tech.brarerix.tekliname.core.models

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

enum class PackageSort(val apiValue: String) {
    RECOMMENDED("recommended"),
    NEARBY("nearby"),
    NEWEST("newest"),
    PRICE_LOW("price_low"),
    PRICE_HIGH("price_high");

    /**
     * Each constant maps to its own resource id, and the when has no else branch, so any new
     * constant needs a branch here.
     */
    fun label(lang: AppLanguage): String = when (this) {
        RECOMMENDED -> WeddingPlanStringRes.get(R.string.packages_sort_recommended, lang)
        NEARBY -> WeddingPlanStringRes.get(R.string.packages_sort_nearby, lang)
        NEWEST -> WeddingPlanStringRes.get(R.string.packages_sort_newest, lang)
        PRICE_LOW -> WeddingPlanStringRes.get(R.string.packages_sort_price_low, lang)
        PRICE_HIGH -> WeddingPlanStringRes.get(R.string.packages_sort_price_high, lang)
    }

    companion object {
        fun fromServiceSort(sort: ServiceSort): PackageSort = when (sort) {
            ServiceSort.NEARBY -> NEARBY
            ServiceSort.PRICE_LOW -> PRICE_LOW
            ServiceSort.PRICE_HIGH -> PRICE_HIGH
            // PackageSort has no POPULAR constant, so both RECOMMENDED and POPULAR map to
            // RECOMMENDED.
            ServiceSort.RECOMMENDED, ServiceSort.POPULAR -> RECOMMENDED
        }
    }
}
