/*
 * Serializable check-in QR data; snake_case JSON keys map to camelCase properties, and absent keys
 * leave fields null.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CheckinQRCodePayloadDto(
  @SerialName("qrcode_url")
  val qrcodeUrl: String? = null,
  @SerialName("qrcode_payload")
  val qrcodePayload: String? = null,
  val token: String? = null,
)
