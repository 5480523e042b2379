/*
 * Lists the flash sale sort orders, each carrying the string sent to the API and a localized
 * label.
 */
package tech.brarerix.tekliname.core.models

import tech.brarerix.tekliname.core.AppLanguage

enum class FlashSaleSort(val apiValue: String) {
    RECOMMENDED("recommended"),
    NEARBY("nearby"),
    NEWEST("newest"),
    PRICE_LOW("price_low"),
    PRICE_HIGH("price_high"),
    ;

    /**
     * AppLanguage.UG selects the Uyghur label, and any other language gets the Chinese one.
     */
    fun label(lang: AppLanguage): String = when (this) {
        RECOMMENDED -> if (lang == AppLanguage.UG) "تەۋسىيە" else "推荐"
        NEARBY -> if (lang == AppLanguage.UG) "يېقىن" else "附近"
        NEWEST -> if (lang == AppLanguage.UG) "يېڭى" else "最新"
        PRICE_LOW -> if (lang == AppLanguage.UG) "ئەرزان" else "低价"
        PRICE_HIGH -> if (lang == AppLanguage.UG) "قىممەت" else "高价"
    }
}
