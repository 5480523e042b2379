/*
 * Holds an order's status and payment status as strings, both null by default.
 */
package tech.brarerix.tekliname.feature.orders

data class OrderSnapshotRow(
    val status: String? = null,
    val paymentStatus: String? = null
)
