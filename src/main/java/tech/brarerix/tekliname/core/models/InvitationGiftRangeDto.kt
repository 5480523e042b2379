/*
 * Serializable gift range bucket with a count and integer percentage, each null when absent.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class InvitationGiftRangeDto(
    val range: String? = null,
    val count: Int? = null,
    val percentage: Int? = null
)
