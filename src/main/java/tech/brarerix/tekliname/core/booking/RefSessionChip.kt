/*
 * Holds one session time with its occupied flag and waitlist permission.
 */
package tech.brarerix.tekliname.core.booking

data class RefSessionChip(
    val time: String,
    val occupied: Boolean,
    val waitlistAllowed: Boolean = false,
)
