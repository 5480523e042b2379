/*
 * Turns a gift's declared effect type and URL into a kind. A "video" type wins first, then the
 * URL's extension decides, and anything not recognised becomes BURST.
 */
package tech.brarerix.tekliname.feature.invitations

object VirtualGiftEffectResolver {
    fun resolveKind(
        effectType: String?,
        effectUrl: String?,
    ): VirtualGiftEffectKind {
        val type = effectType?.trim()?.lowercase().orEmpty()
        val url = effectUrl?.trim().orEmpty()
        if (type == "video") return VirtualGiftEffectKind.VIDEO

        val lower = url.lowercase()
        // Video extensions match anywhere in the URL, so "clip.mp4?x=1" counts as video.
        if (listOf(".mp4", ".mov", ".m4v", ".webm").any { lower.contains(it) }) {
            return VirtualGiftEffectKind.VIDEO
        }
        // An image extension must end the URL or come right before "?" or "#". So "a.png?v=2" is
        // IMAGE, but "a.png.txt" falls through to BURST.
        if (Regex("""\.(png|jpe?g|gif|webp)(\?|#|$)""", RegexOption.IGNORE_CASE).containsMatchIn(url)) {
            return VirtualGiftEffectKind.IMAGE
        }
        return VirtualGiftEffectKind.BURST
    }
}
