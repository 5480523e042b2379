/*
 * Serializable payload with an optional invitation id and title, mapped from snake_case JSON keys;
 * any key missing from the input leaves its field null.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WallOperatorAcceptPayloadDto(
    @SerialName("invitation_id") val invitationId: Int? = null,
    @SerialName("title_zh") val titleZh: String? = null,
)
