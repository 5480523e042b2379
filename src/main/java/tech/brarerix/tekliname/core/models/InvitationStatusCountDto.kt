/*
 * Pairs a status string with its count; missing JSON fields decode to null.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class InvitationStatusCountDto(
    val status: String? = null,
    val count: Int? = null
)
