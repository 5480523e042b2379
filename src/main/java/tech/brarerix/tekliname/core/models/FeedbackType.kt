/*
 * Maps feedback categories to the lowercase strings the API exchanges, and to display labels in
 * two languages.
 */
package tech.brarerix.tekliname.core.models

import tech.brarerix.tekliname.core.AppLanguage

enum class FeedbackType(val apiValue: String) {
    BUG("bug"),
    FEATURE("feature"),
    UI("ui"),
    PERFORMANCE("performance"),
    OTHER("other"),
    ;

    /**
     * AppLanguage.UG gets the Uyghur text, and every other language falls back to Chinese.
     */
    fun label(lang: AppLanguage): String = when (this) {
        BUG -> if (lang == AppLanguage.UG) "مەسىلە ئىنكاسى" else "问题反馈"
        FEATURE -> if (lang == AppLanguage.UG) "ئىقتىدار تەكلىپى" else "功能建议"
        UI -> if (lang == AppLanguage.UG) "كۆرۈنۈش ياخشىلاش" else "界面改进"
        PERFORMANCE -> if (lang == AppLanguage.UG) "ئۈنۈم مەسىلىسى" else "性能问题"
        OTHER -> if (lang == AppLanguage.UG) "باشقا" else "其他"
    }

    companion object {
        /**
         * Input is trimmed and lowercased before matching, so " Bug " gives BUG, while null or
         * unknown values give null.
         */
        fun fromApi(value: String?): FeedbackType? = entries.firstOrNull { it.apiValue == value?.trim()?.lowercase() }
    }
}
