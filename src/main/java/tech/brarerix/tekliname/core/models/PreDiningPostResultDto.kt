/*
 * Carries the decoded result of a pre-dining post, whose parts may each be absent.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so JSON missing any key still decodes.
 */
@Serializable
data class PreDiningPostResultDto(
    val line: PreDiningLineDto? = null,
    val dining: PreDiningDiningSnapshotDto? = null,
    val message: String? = null,
)
