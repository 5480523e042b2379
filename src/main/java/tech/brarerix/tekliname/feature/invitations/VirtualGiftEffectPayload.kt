/*
 * Describes one queued fullscreen gift effect with its caption, icon and optional effect URL. Its
 * play time comes from its kind and from whether it is a catch-up replay.
 */
package tech.brarerix.tekliname.feature.invitations

data class VirtualGiftEffectPayload(
    val id: Int,
    val caption: String,
    val iconUrl: String?,
    val effectUrl: String?,
    val kind: VirtualGiftEffectKind,
    val isCatchup: Boolean,
) {
    /**
     * Catch-up effects play for less time than live ones. For example, a VIDEO plays for 12000 ms
     * when live and 6000 ms as a catch-up.
     */
    val durationMs: Long
        get() =
            when (kind) {
                VirtualGiftEffectKind.BURST ->
                    if (isCatchup) {
                        1_600L
                    } else {
                        3_200L
                    }
                VirtualGiftEffectKind.IMAGE ->
                    if (isCatchup) {
                        2_000L
                    } else {
                        3_200L
                    }
                VirtualGiftEffectKind.VIDEO ->
                    if (isCatchup) {
                        6_000L
                    } else {
                        12_000L
                    }
            }
}
