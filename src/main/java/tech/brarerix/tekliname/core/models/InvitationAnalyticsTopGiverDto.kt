/*
 * Serializable top-giver entry whose fields all default to null, so missing keys still decode.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class InvitationAnalyticsTopGiverDto(
    val id: Int? = null,
    val name: String? = null,
    val amount: Double? = null,
    val rank: Int? = null,
)
