/*
 * Pairs a label with a numeric amount for a secondary payment line.
 */
package tech.brarerix.tekliname.core.orders

data class UserOrderPaymentSubLine(
    val label: String,
    val amount: Double,
)
