/*
 * Names the two directions of a manual gift, each carrying the string sent to the API and a
 * localized label.
 */
package tech.brarerix.tekliname.core.models

import tech.brarerix.tekliname.core.AppLanguage

enum class ManualGiftDirection(val apiValue: String) {
    GIVEN("given"),
    RECEIVED("received");

    /**
     * Only AppLanguage.UG gets Uyghur text, and any other language falls back to the Chinese
     * label.
     */
    fun label(lang: AppLanguage): String = when (this) {
        GIVEN -> if (lang == AppLanguage.UG) "بەرگەن" else "我送出的"
        RECEIVED -> if (lang == AppLanguage.UG) "قوبۇل قىلغان" else "我收到的"
    }
}
