/*
 * Defines two catalog tabs, each labeled with the first literal for UG and the second otherwise.
 */
package tech.brarerix.tekliname.feature.services

import tech.brarerix.tekliname.core.AppLanguage

enum class ServicesCatalogTab {
    SERVICES, PACKAGES;

    fun label(lang: AppLanguage): String = when (this) {
        SERVICES -> if (lang == AppLanguage.UG) "مۇلازىمەت" else "服务"
        PACKAGES -> if (lang == AppLanguage.UG) "يۈرۈشلۈك" else "套餐"
    }
}
