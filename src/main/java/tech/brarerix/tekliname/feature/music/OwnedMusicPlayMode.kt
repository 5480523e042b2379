/*
 * Defines the play modes for the owned-music list, each with a two-language label, and cycles
 * through them in declaration order.
 */
package tech.brarerix.tekliname.feature.music

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n

/** 「我的音乐」本地播放列表模式。 */
enum class OwnedMusicPlayMode {
    LIST,
    SINGLE,
    SHUFFLE;

    /**
     * Passes both language strings to WallDisplayL10n.t, which picks one using lang.
     */
    fun label(lang: AppLanguage): String = when (this) {
        LIST -> WallDisplayL10n.t(lang, "列表循环", "تىزىملىك")
        SINGLE -> WallDisplayL10n.t(lang, "单曲循环", "يەككە")
        SHUFFLE -> WallDisplayL10n.t(lang, "随机播放", "ئىختىيارىي")
    }

    /**
     * Wraps past the last entry: SHUFFLE (ordinal 2) gives (2 + 1) % 3 = 0, which is LIST.
     */
    fun next(): OwnedMusicPlayMode = entries[(ordinal + 1) % entries.size]
}
