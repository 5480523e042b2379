package tech.brarerix.tekliname.feature.orders

/**
 * Visible only in this file. Ordinals follow declaration order, so Pay is 0.
 */
private enum class GuestCheckoutTab { Pay, PreOrder }
