/*
 * Serializable body holding a QR code string and an optional guest name, serialized under the key
 * guest_name.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PostCheckinBodyDto(
    val qrcode: String,
    @SerialName("guest_name") val guestName: String? = null,
)
