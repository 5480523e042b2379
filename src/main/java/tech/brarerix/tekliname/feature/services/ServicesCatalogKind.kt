/*
 * Defines three catalog filters, each labeled with the first literal for UG and the second literal
 * for every other language.
 */
package tech.brarerix.tekliname.feature.services

import tech.brarerix.tekliname.core.AppLanguage

internal enum class ServicesCatalogKind {
    ALL, SERVICES, PACKAGES;

    fun label(lang: AppLanguage): String = when (this) {
        ALL -> if (lang == AppLanguage.UG) "\u06be\u06d5\u0645\u0645\u0649\u0633\u0649" else "全部"
        SERVICES -> if (lang == AppLanguage.UG) "مۇلازىمەت" else "服务"
        PACKAGES -> if (lang == AppLanguage.UG) "يۈرۈشلۈك" else "套餐"
    }
}
