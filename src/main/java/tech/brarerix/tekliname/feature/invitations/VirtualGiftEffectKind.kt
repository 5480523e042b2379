/*
 * Lists the fullscreen gift effect kinds that the resolver chooses between and that set how long
 * an effect plays.
 */
package tech.brarerix.tekliname.feature.invitations

enum class VirtualGiftEffectKind {
    VIDEO,
    IMAGE,
    BURST,
}
