/*
 * Defines the category choices for filtering the feed, each paired with the string used as its API
 * value; ALL has no API value.
 */
package tech.brarerix.tekliname.core.models

import tech.brarerix.tekliname.core.AppLanguage

/** Feed category filters; [apiValue] is null for all categories. */
enum class FeedCategoryFilter(val apiValue: String?) {
    /**
     * ALL's null apiValue never equals a non-empty string, so FeedCategoryLabels cannot match it
     * by exact lookup.
     */
    ALL(null),
    WEDDING("wedding"),
    BIRTHDAY("birthday"),
    BABY("baby"),
    ANNIVERSARY("anniversary"),
    ;

    /**
     * Returns the first text only when lang is AppLanguage.UG; every other language gets the
     * second text.
     */
    fun label(lang: AppLanguage): String =
        when (this) {
            ALL -> if (lang == AppLanguage.UG) "ھەممىسى" else "全部"
            WEDDING -> if (lang == AppLanguage.UG) "توي" else "婚礼"
            BIRTHDAY -> if (lang == AppLanguage.UG) "تۇغۇلغان كۈن" else "生日"
            BABY -> if (lang == AppLanguage.UG) "بېشى ئېچىش" else "满月"
            ANNIVERSARY -> if (lang == AppLanguage.UG) "يىللىق" else "周年"
        }
}
