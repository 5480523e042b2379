/*
 * Turns the gift effect player's finishCurrent into a no-argument callback through delegation.
 */
package tech.brarerix.tekliname.feature.invitations

private class LiveRoomFinishCurrentGift(
    private val player: VirtualGiftEffectPlayer,
) : () -> Unit by player::finishCurrent
