/*
 * Two kinds a service order resolves to for reschedule API calls.
 */
package tech.brarerix.tekliname.core.orders

enum class ServiceBookingKind {
    MERCHANT_ORDER,
    BOOKING,
}
