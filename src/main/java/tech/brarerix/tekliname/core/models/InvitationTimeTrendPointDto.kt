package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

/** One point of the invitation time trend. */
@Serializable
data class InvitationTimeTrendPointDto(
    val date: String? = null,
    val views: Int? = null,
    val participants: Int? = null,
    val gifts: Int? = null,
) {
    /** Short "M/d" label built from the date; falls back to the raw date. */
    fun shortLabel(): String {
        // A null date yields an empty label.
        val raw = date ?: ""
        val parts = raw.split("-")
        return if (parts.size >= 3) {
            // Parsing as Int drops leading zeros, so "2024-03-07" becomes "3/7"; any non-numeric
            // month or day returns the raw date.
            val m = parts[1].toIntOrNull()
            val d = parts[2].toIntOrNull()
            if (m != null && d != null) "$m/$d" else raw
        } else {
            raw
        }
    }
}
