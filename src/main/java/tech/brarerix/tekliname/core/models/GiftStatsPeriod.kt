/*
 * Enumerates stats periods with their API strings; label returns Uyghur text for UG and Chinese
 * for every other language.
 */
package tech.brarerix.tekliname.core.models

import tech.brarerix.tekliname.core.AppLanguage

enum class GiftStatsPeriod(val apiValue: String?) {
    MONTH("month"),
    WEEK("week"),
    YEAR("year"),
    /**
     * ALL is the only period whose apiValue is null.
     */
    ALL(null),
    CUSTOM("custom");

    fun label(lang: AppLanguage): String = when (this) {
        MONTH -> if (lang == AppLanguage.UG) "بۇ ئاي" else "本月"
        WEEK -> if (lang == AppLanguage.UG) "بۇ ھەپتە" else "本周"
        YEAR -> if (lang == AppLanguage.UG) "بۇ يىل" else "本年"
        ALL -> if (lang == AppLanguage.UG) "ھەممىسى" else "全部"
        CUSTOM -> if (lang == AppLanguage.UG) "ئىختىيارىي" else "自定义"
    }
}
