/*
 * Two gift record tabs, each pairing an API string with a display label.
 */
package tech.brarerix.tekliname.core.models

import tech.brarerix.tekliname.core.AppLanguage

enum class GiftRecordTab(val apiValue: String) {
    GIVEN("given"),
    RECEIVED("received");

    /**
     * UG selects the first string; every other language gets the second.
     */
    fun label(lang: AppLanguage): String = when (this) {
        GIVEN -> if (lang == AppLanguage.UG) "قاتناشقان" else "我参加的"
        RECEIVED -> if (lang == AppLanguage.UG) "ئۆتكۈزگەن" else "我举办的"
    }
}
