/*
 * Wraps one order id and, unlike the DTOs, isn't serializable.
 */
package tech.brarerix.tekliname.core.models

data class OrderLaunchRoute(val orderId: String)
