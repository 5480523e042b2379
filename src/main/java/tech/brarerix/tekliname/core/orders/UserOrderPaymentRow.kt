/*
 * Holds one labeled payment line with a key, a text value, emphasis and a tone.
 */
package tech.brarerix.tekliname.core.orders

data class UserOrderPaymentRow(
    val key: String,
    val label: String,
    val value: String,
    val emphasize: Boolean = false,
    val tone: String = "muted",
)
