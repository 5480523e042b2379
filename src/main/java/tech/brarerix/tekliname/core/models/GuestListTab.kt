package tech.brarerix.tekliname.core.models

import tech.brarerix.tekliname.core.AppLanguage

/** Guest list tabs; apiStatus is the matching guest status, null for all guests. */
enum class GuestListTab(val apiStatus: String?) {
    ALL(null),
    CONFIRMED("confirmed"),
    MAYBE("maybe"),
    DECLINED("declined"),
    GIFTS("gift");

    fun label(lang: AppLanguage): String = when (this) {
        // ALL has no status, so its label is inline: one string for UG, the other for every other
        // language.
        ALL -> if (lang == AppLanguage.UG) "\u06be\u06d5\u0645\u0645\u0649\u0633\u0649" else "\u5168\u90e8"
        // Keys match apiStatus values.
        CONFIRMED -> RsvpGuestStatusLabels.display("confirmed", lang)
        MAYBE -> RsvpGuestStatusLabels.display("maybe", lang)
        DECLINED -> RsvpGuestStatusLabels.display("declined", lang)
        // Guests who sent a gift, whatever they answered.
        GIFTS -> if (lang == AppLanguage.UG) "سوۋغات" else "随礼"
    }
}
