/*
 * Lists three leaderboard tabs and maps each to a display label; AppLanguage.UG gets its own
 * wording, and every other language shares the second string.
 */
package tech.brarerix.tekliname.core.models

import tech.brarerix.tekliname.core.AppLanguage

// --- Gift leaderboard --------------------------------------------------------

enum class GiftLeaderboardTab {
    CASH, VIRTUAL, LIKES;

    fun label(lang: AppLanguage): String = when (this) {
        CASH -> if (lang == AppLanguage.UG) "نەق پۇل" else "现金随礼"
        VIRTUAL -> if (lang == AppLanguage.UG) "سوۋغات" else "刷礼物"
        LIKES -> if (lang == AppLanguage.UG) "ياقتۇرۇش" else "点赞"
    }
}
