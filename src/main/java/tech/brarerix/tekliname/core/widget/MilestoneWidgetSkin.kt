/*
 * Defines the selectable widget skins, each with a stable string id for storage, a three-color
 * theme, a poster flag with a scrim opacity, and a name in two languages. Stored ids become skins
 * again through resolve, which falls back to the default skin when nothing matches. So a missing
 * or stale preference still gives a usable skin.
 */
package tech.brarerix.tekliname.core.widget

import tech.brarerix.tekliname.core.AppLanguage

/** User-visible widget skins (poster + local palette). Stored only on-device. */
enum class MilestoneWidgetSkin(val id: String) {
    MILESTONE_GLASS("milestoneGlass"),
    POSTER_HERO("posterHero"),
    CELEBRATION_GOLD("celebrationGold"),
    MINIMAL_INK("minimalInk"),
    NIGHT_ROMANCE("nightRomance"),
    ;

    /**
     * The color fields are Long because literals such as 0xFFC7A861 are too large for an Int.
     */
    data class Theme(
        val top: Long,
        val mid: Long,
        val bottom: Long,
        val prefersPosterBackground: Boolean,
        val posterScrimAlpha: Float,
    )

    /**
     * A new Theme is built on each read. The when is exhaustive over the enum, so an entry added
     * without a theme fails to compile.
     */
    val theme: Theme
        get() = when (this) {
            MILESTONE_GLASS -> Theme(
                top = 0xFFC7A861L,
                mid = 0xFFB8475CL,
                bottom = 0xFF2E1420L,
                prefersPosterBackground = false,
                posterScrimAlpha = 0.55f,
            )
            POSTER_HERO -> Theme(
                top = 0xFF332028L,
                mid = 0xFF241418L,
                bottom = 0xFF140D10L,
                prefersPosterBackground = true,
                posterScrimAlpha = 0.62f,
            )
            CELEBRATION_GOLD -> Theme(
                top = 0xFFF5D26CL,
                mid = 0xFFE07A61L,
                bottom = 0xFF572430L,
                prefersPosterBackground = false,
                posterScrimAlpha = 0.48f,
            )
            MINIMAL_INK -> Theme(
                top = 0xFF38383DL,
                mid = 0xFF242428L,
                bottom = 0xFF141418L,
                prefersPosterBackground = false,
                posterScrimAlpha = 0.70f,
            )
            NIGHT_ROMANCE -> Theme(
                top = 0xFF6B295FL,
                mid = 0xFF471A52L,
                bottom = 0xFF190F29L,
                prefersPosterBackground = false,
                posterScrimAlpha = 0.58f,
            )
        }

    /**
     * AppLanguage.UG gets the Uyghur label, and every other language falls through to the Chinese
     * label.
     */
    fun displayName(lang: AppLanguage): String = when (this) {
        MILESTONE_GLASS -> if (lang == AppLanguage.UG) "ئەساسىي ئەسىر" else "里程碑玻璃"
        POSTER_HERO -> if (lang == AppLanguage.UG) "پوستەر" else "海报英雄"
        CELEBRATION_GOLD -> if (lang == AppLanguage.UG) "بايرام ئالتۇن" else "庆典金"
        MINIMAL_INK -> if (lang == AppLanguage.UG) "ئاددىي قارا" else "极简墨色"
        NIGHT_ROMANCE -> if (lang == AppLanguage.UG) "كېچە رومانتىكا" else "夜浪漫"
    }

    companion object {
        val default: MilestoneWidgetSkin = MILESTONE_GLASS

        /**
         * Matches on id, not on the enum name. For example, resolve("posterHero") gives
         * POSTER_HERO, while null, "POSTER_HERO" or any unknown id gives MILESTONE_GLASS.
         */
        fun resolve(raw: String?): MilestoneWidgetSkin =
            entries.firstOrNull { it.id == raw } ?: default
    }
}
