/*
 * Names the two guest checkout tabs, for paying and pre-ordering.
 */
package tech.brarerix.tekliname.feature.orders

internal enum class GuestCheckoutTab { Pay, PreOrder }
