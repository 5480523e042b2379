/*
 * Turns a raw category string into a feed label for the given language, returning null for blank
 * or unknown input.
 */
package tech.brarerix.tekliname.core.models

import tech.brarerix.tekliname.core.AppLanguage

/**
 * Maps raw category strings to feed labels, falling back to known aliases when no
 * [FeedCategoryFilter.apiValue] matches exactly.
 */
object FeedCategoryLabels {
    fun label(
        raw: String?,
        lang: AppLanguage,
    ): String? {
        // Trimming and lowercasing let " Wedding " match "wedding"; a null raw becomes empty and
        // returns null.
        val s = raw?.trim()?.lowercase().orEmpty()
        if (s.isEmpty()) return null
        // Exact apiValue matches are tried first and return that filter's label.
        FeedCategoryFilter.entries.firstOrNull { it.apiValue == s }?.let { return it.label(lang) }
        // Handles aliases: "marriage" maps to WEDDING, and "baby_shower" or "full_moon" map to
        // BABY; any other string yields null.
        return when (s) {
            "wedding", "marriage" -> FeedCategoryFilter.WEDDING.label(lang)
            "birthday" -> FeedCategoryFilter.BIRTHDAY.label(lang)
            "baby" -> FeedCategoryFilter.BABY.label(lang)
            "baby_shower", "full_moon" -> FeedCategoryFilter.BABY.label(lang)
            "anniversary" -> FeedCategoryFilter.ANNIVERSARY.label(lang)
            else -> null
        }
    }
}
