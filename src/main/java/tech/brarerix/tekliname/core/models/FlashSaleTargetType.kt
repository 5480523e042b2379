/*
 * Names what a flash sale applies to, pairing each kind with its API string and a Uyghur or
 * Chinese label.
 */
package tech.brarerix.tekliname.core.models

import tech.brarerix.tekliname.core.AppLanguage

enum class FlashSaleTargetType(val apiValue: String) {
    TEMPLATE("template"),
    SERVICE("service"),
    PACKAGE("package"),
    ;

    fun label(lang: AppLanguage): String = when (this) {
        TEMPLATE -> if (lang == AppLanguage.UG) "قېلىپ" else "模板"
        SERVICE -> if (lang == AppLanguage.UG) "مۇلازىمەت" else "服务"
        PACKAGE -> if (lang == AppLanguage.UG) "يۈرۈشلۈك" else "套餐"
    }
}
