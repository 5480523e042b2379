/*
 * Decodes one occupied timeline slot from snake_case JSON with kotlinx.serialization, every field
 * optional, and derives waitlist and lock flags from an explicit boolean or the occupancy tier.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TimelineOccupiedSlotDto(
    @SerialName("start_label") val startLabel: String? = null,
    @SerialName("end_label") val endLabel: String? = null,
    val label: String? = null,
    @SerialName("occupancy_tier") val occupancyTier: String? = null,
    @SerialName("waitlist_allowed") val waitlistAllowed: Boolean? = null,
    @SerialName("ui_locked") val uiLocked: Boolean? = null,
) {
    /**
     * An explicit true, or the exact tier "pending", allows waitlisting; null flags and any other
     * tier give false.
     */
    fun allowsWaitlist(): Boolean = waitlistAllowed == true || occupancyTier == "pending"
    /**
     * Matching is case-sensitive, so "Confirmed" does not lock.
     */
    fun isUiLocked(): Boolean = uiLocked == true || occupancyTier in setOf("confirmed", "blocked", "hold")
}
