/*
 * Serializable confirmation response whose profile defaults to null when the JSON omits it.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class MembershipPayConfirmResultDto(
    val profile: PlatformMembershipProfileDto? = null,
)
