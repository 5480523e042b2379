/*
 * Holds the effect now showing, if any, and whether its burst has started.
 */
package tech.brarerix.tekliname.feature.invitations

data class VirtualGiftEffectUiState(
    val current: VirtualGiftEffectPayload? = null,
    val burstActive: Boolean = false,
)
