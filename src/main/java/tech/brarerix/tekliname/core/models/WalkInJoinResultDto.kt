/*
 * Models a walk-in join result decoded with kotlinx.serialization; each field defaults to null, so
 * a key missing from the JSON still decodes.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WalkInJoinResultDto(
    @SerialName("created_session") val createdSession: Boolean? = null,
    @SerialName("public_token") val publicToken: String? = null,
    @SerialName("guest_token") val guestToken: String? = null,
    val session: WalkInSessionDto? = null
)
