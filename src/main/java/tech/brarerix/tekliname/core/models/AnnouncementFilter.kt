/*
 * Defines the filter choices for announcement lists and gives each one a display label in Uyghur
 * or Chinese.
 */
package tech.brarerix.tekliname.core.models

import tech.brarerix.tekliname.core.AppLanguage

// ── Announcements DTOs ────────────────────────────────────────────────────────

enum class AnnouncementFilter {
    ALL, IMPORTANT, NORMAL;

    /**
     * Only AppLanguage.UG gets the Uyghur text; every other language falls back to the Chinese
     * label.
     */
    fun label(lang: AppLanguage): String = when (this) {
        ALL -> if (lang == AppLanguage.UG) "ھەممىسى" else "全部"
        IMPORTANT -> if (lang == AppLanguage.UG) "مۇھىم" else "重要"
        NORMAL -> if (lang == AppLanguage.UG) "ئادەتتىكى" else "普通"
    }
}
