package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

/** Result of cancelling several waitlist entries: the ids cancelled and those that failed. */
@Serializable
data class WaitlistBatchCancelResultDto(
    val cancelled: List<Int> = emptyList(),
    val failed: List<Int> = emptyList(),
)
