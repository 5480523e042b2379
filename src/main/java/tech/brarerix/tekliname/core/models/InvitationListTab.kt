/*
 * Defines the status tabs of the invitation list. Each tab carries the status value sent to the
 * API, and ALL sends null, meaning no status filter.
 */
package tech.brarerix.tekliname.core.models

import tech.brarerix.tekliname.core.AppLanguage

enum class InvitationListTab(val apiStatus: String?) {
    ALL(null),
    DRAFT("draft"),
    PUBLISHED("published"),
    REVIEWING("reviewing"),
    REJECTED("rejected"),
    CANCELLED("cancelled"),
    ;

    fun label(lang: AppLanguage): String = when (this) {
        // ALL uses one fixed string for AppLanguage.UG and another for every other language. The
        // other tabs reuse the shared status labels.
        ALL -> if (lang == AppLanguage.UG) "ھەممىسى" else "全部"
        DRAFT -> InvitationStatusLabels.display("draft", lang)
        PUBLISHED -> InvitationStatusLabels.display("published", lang)
        REVIEWING -> InvitationStatusLabels.display("reviewing", lang)
        REJECTED -> InvitationStatusLabels.display("rejected", lang)
        CANCELLED -> InvitationStatusLabels.display("cancelled", lang)
    }

    /** Published invitations have guests to manage, so their cards open RSVP management. */
    val showsManageAction: Boolean
        get() = this == PUBLISHED

    companion object {
        /**
         * Maps a raw status back to its tab after trimming and lowercasing. Blank or unknown input
         * gives null, never ALL.
         */
        fun fromStatus(status: String?): InvitationListTab? {
            val normalized = status?.trim()?.lowercase().orEmpty()
            if (normalized.isEmpty()) return null
            return entries.find { it.apiStatus == normalized }
        }
    }
}
