package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

/** The slot another booking freed for a waitlist entry: start and end labels. */
@Serializable
data class WaitlistFreedSlotDto(
    val start: String? = null,
    val end: String? = null,
)
