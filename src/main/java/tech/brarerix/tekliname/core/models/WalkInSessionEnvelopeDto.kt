/*
 * Wraps an optional walk-in session, which is null when absent from the JSON.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class WalkInSessionEnvelopeDto(
    val session: WalkInSessionDto? = null,
)
