/*
 * Result of refSessionAvailability; buildRefSessionChips maps each value to one chip state.
 */
package tech.brarerix.tekliname.core.booking

enum class RefSessionAvailability {
    AVAILABLE,
    PENDING_WAITLIST,
    CONFIRMED_BLOCKED,
}
