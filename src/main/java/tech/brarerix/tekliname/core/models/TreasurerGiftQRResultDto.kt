/*
 * Holds a serializable QR result that pairs base64 image text with its invitation id; both fields
 * become null when their keys are absent.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TreasurerGiftQRResultDto(
    @SerialName("image_base64") val imageBase64: String? = null,
    @SerialName("invitation_id") val invitationId: Int? = null
)
