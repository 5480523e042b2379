/*
 * The three RSVP answers a guest can send, each with its request value and a label per language.
 */
package tech.brarerix.tekliname.core.models

import tech.brarerix.tekliname.core.AppLanguage

/**
 * Only "maybe" matches a status string in RsvpGuestStatusLabels, while "accept" and "decline"
 * differ from "confirmed" and "declined".
 */
enum class RsvpResponse(val apiValue: String) {
    ACCEPT("accept"),
    MAYBE("maybe"),
    DECLINE("decline");

    fun label(lang: AppLanguage): String = when (this) {
        ACCEPT -> if (lang == AppLanguage.UG) "قاتنىشىمەن" else "参加"
        MAYBE -> if (lang == AppLanguage.UG) "بەلكىم" else "待定"
        DECLINE -> if (lang == AppLanguage.UG) "قاتناشمايمەن" else "不参加"
    }
}
