/*
 * Sort choices for merchant lists, each giving a display label and query values for the list and
 * nearby requests.
 */
package tech.brarerix.tekliname.core.models

import tech.brarerix.tekliname.core.AppLanguage

enum class MerchantListSort {
    DISTANCE,
    RATING,
    ORDERS;

    /**
     * UG gets the Uyghur label; every other language gets the Chinese label.
     */
    fun label(lang: AppLanguage): String = when (this) {
        DISTANCE -> if (lang == AppLanguage.UG) "ئارىلىق" else "距离"
        RATING -> if (lang == AppLanguage.UG) "باھالاش" else "评分"
        ORDERS -> if (lang == AppLanguage.UG) "ئاممىباب" else "人气"
    }

    val listOrdering: String
        get() = when (this) {
            // DISTANCE shares the rating ordering here; only nearbySort tells it apart.
            DISTANCE, RATING -> "-average_rating"
            ORDERS -> "-total_orders"
        }

    val nearbySort: String
        get() = when (this) {
            DISTANCE -> "distance"
            RATING -> "rating"
            ORDERS -> "orders"
        }
}
