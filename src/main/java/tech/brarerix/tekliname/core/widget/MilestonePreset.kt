/*
 * Defines the day counts treated as milestones, each with an icon key. It gives each one a
 * localized title and celebration line for UG and ZH, with English for every other language. The
 * companion finds a preset by an exact elapsed day count. It finds the next milestone after a
 * count by scanning the day values in sorted order.
 */
package tech.brarerix.tekliname.core.widget

import tech.brarerix.tekliname.core.AppLanguage

/**
 * Entries are declared in ascending day order, but nextAfter sorts the days itself and does not
 * depend on that order.
 */
enum class MilestonePreset(
    val days: Int,
    /** Icon key, e.g. hearts or ring. */
    val iconKey: String,
) {
    /**
     * Icon keys repeat (hearts for DAY2 and TWO_YEARS, ring for YEAR and THREE_YEARS, confetti for
     * THOUSAND and FIVE_YEARS), so an icon key does not identify a preset.
     */
    DAY2(2, "hearts"),
    WEEK(7, "seedling"),
    MONTH(30, "moon"),
    HUNDRED(100, "hundred"),
    YEAR(365, "ring"),
    FIVE_HUNDRED(500, "sparkle"),
    TWO_YEARS(730, "hearts"),
    THOUSAND(1000, "confetti"),
    THREE_YEARS(1095, "ring"),
    FIVE_YEARS(1825, "confetti"),
    ;

    /**
     * The outer when over this is exhaustive, so a new entry will not compile until it gets a
     * name. The inner else sends any language other than UG and ZH to English.
     */
    fun name(lang: AppLanguage): String = when (this) {
        DAY2 -> when (lang) {
            AppLanguage.UG -> "2-كۈن"
            AppLanguage.ZH -> "结婚第二天"
            else -> "Day 2"
        }
        WEEK -> when (lang) {
            AppLanguage.UG -> "7-كۈن"
            AppLanguage.ZH -> "第 7 天"
            else -> "Day 7"
        }
        MONTH -> when (lang) {
            AppLanguage.UG -> "بىر ئاي"
            AppLanguage.ZH -> "满月"
            else -> "One month"
        }
        HUNDRED -> when (lang) {
            AppLanguage.UG -> "100 كۈن"
            AppLanguage.ZH -> "百日纪念"
            else -> "100 days"
        }
        YEAR -> when (lang) {
            AppLanguage.UG -> "1 يىللىق"
            AppLanguage.ZH -> "结婚一周年"
            else -> "1st anniversary"
        }
        FIVE_HUNDRED -> when (lang) {
            AppLanguage.UG -> "500 كۈن"
            AppLanguage.ZH -> "500 天"
            else -> "500 days"
        }
        TWO_YEARS -> when (lang) {
            AppLanguage.UG -> "2 يىللىق"
            AppLanguage.ZH -> "结婚两周年"
            else -> "2nd anniversary"
        }
        THOUSAND -> when (lang) {
            AppLanguage.UG -> "1000 كۈن"
            AppLanguage.ZH -> "1000 天"
            else -> "1000 days"
        }
        THREE_YEARS -> when (lang) {
            AppLanguage.UG -> "3 يىللىق"
            AppLanguage.ZH -> "结婚三周年"
            else -> "3rd anniversary"
        }
        FIVE_YEARS -> when (lang) {
            AppLanguage.UG -> "5 يىللىق"
            AppLanguage.ZH -> "结婚五周年"
            else -> "5th anniversary"
        }
    }

    /**
     * Follows the same layout as name and returns the secondary celebratory line for each preset.
     */
    fun celebrationSubline(lang: AppLanguage): String = when (this) {
        DAY2 -> when (lang) {
            AppLanguage.UG -> "ئىككىنچى ئەتىگەن"
            AppLanguage.ZH -> "迎来的第二个清晨"
            else -> "Your second morning together"
        }
        WEEK -> when (lang) {
            AppLanguage.UG -> "بىر ھەپتىلىك خاتىرە"
            AppLanguage.ZH -> "新婚第一周转眼即到"
            else -> "One week of memories"
        }
        MONTH -> when (lang) {
            AppLanguage.UG -> "بىر ئاي بىرلىكتە"
            AppLanguage.ZH -> "小家庭的第一个月"
            else -> "Your first month together"
        }
        HUNDRED -> when (lang) {
            AppLanguage.UG -> "100 كۈن بىرلىكتە"
            AppLanguage.ZH -> "百日相伴，爱意绵长"
            else -> "100 days of love"
        }
        YEAR -> when (lang) {
            AppLanguage.UG -> "1 يىل بىرلىكتە"
            AppLanguage.ZH -> "携手走过一整年"
            else -> "A full year together"
        }
        FIVE_HUNDRED -> when (lang) {
            AppLanguage.UG -> "500 كۈن بىرلىكتە"
            AppLanguage.ZH -> "五百个日夜的相守"
            else -> "500 days side by side"
        }
        TWO_YEARS -> when (lang) {
            AppLanguage.UG -> "2 يىل بىرلىكتە"
            AppLanguage.ZH -> "两年风雨同舟"
            else -> "Two years together"
        }
        THOUSAND -> when (lang) {
            AppLanguage.UG -> "1000 كۈن بىرلىكتە"
            AppLanguage.ZH -> "千日情缘，历久弥新"
            else -> "A thousand days of devotion"
        }
        THREE_YEARS -> when (lang) {
            AppLanguage.UG -> "3 يىل بىرلىكتە"
            AppLanguage.ZH -> "三年相知相守"
            else -> "Three years of devotion"
        }
        FIVE_YEARS -> when (lang) {
            AppLanguage.UG -> "5 يىل بىرلىكتە"
            AppLanguage.ZH -> "五年木棉，爱情成树"
            else -> "Five years, love rooted deep"
        }
    }

    /**
     * Returns the icon key text itself, e.g. "ring" for YEAR.
     */
    val emoji: String get() = iconKey

    companion object {
        /**
         * Computed once when the companion is initialized.
         */
        private val sortedDays: List<Int> = entries.map { it.days }.sorted()

        /**
         * Only an exact match counts: 100 gives HUNDRED and 101 gives null. If two entries shared
         * a day count, the first one declared would win.
         */
        fun presetFor(elapsed: Int): MilestonePreset? =
            entries.firstOrNull { it.days == elapsed }

        /**
         * Elapsed 100 finds 365 as the first larger day and returns YEAR. Elapsed 0 or a negative
         * value returns DAY2, and 1825 or more returns null because no day is larger.
         */
        fun nextAfter(elapsed: Int): MilestonePreset? {
            val nextDay = sortedDays.firstOrNull { it > elapsed } ?: return null
            return presetFor(nextDay)
        }
    }
}
