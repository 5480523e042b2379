/*
 * Describes invite QR-code data decoded with kotlinx.serialization, mapping snake_case JSON keys
 * to Kotlin property names.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property is nullable with a null default, so JSON lacking any key still decodes, and
 * amount is read as a Double.
 */
@Serializable
data class ManualGiftInviteQrcodeDto(
    @SerialName("image_base64") val imageBase64: String? = null,
    @SerialName("invite_token") val inviteToken: String? = null,
    @SerialName("share_title") val shareTitle: String? = null,
    @SerialName("share_path") val sharePath: String? = null,
    val amount: Double? = null,
    @SerialName("creator_name") val creatorName: String? = null,
    val direction: String? = null,
)
