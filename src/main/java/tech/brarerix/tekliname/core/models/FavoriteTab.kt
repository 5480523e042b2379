/*
 * Lists the favorite categories, each paired with the string sent to the API, and gives each tab's
 * label in Uyghur for UG or Chinese otherwise.
 */
package tech.brarerix.tekliname.core.models

import tech.brarerix.tekliname.core.AppLanguage

enum class FavoriteTab(val apiValue: String) {
    TEMPLATE("template"),
    SERVICE("service"),
    MERCHANT("merchant"),
    ;

    fun label(lang: AppLanguage): String = when (this) {
        TEMPLATE -> if (lang == AppLanguage.UG) "قېلىپ" else "模板"
        SERVICE -> if (lang == AppLanguage.UG) "مۇلازىمەت" else "服务"
        MERCHANT -> if (lang == AppLanguage.UG) "سودىگەر" else "商户"
    }
}
