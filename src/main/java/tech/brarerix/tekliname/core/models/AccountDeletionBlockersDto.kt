/*
 * Serializable account-deletion blockers and keyed tips; either may be absent (null).
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class AccountDeletionBlockersDto(
    val blockers: List<String>? = null,
    val tips: Map<String, String>? = null,
)
