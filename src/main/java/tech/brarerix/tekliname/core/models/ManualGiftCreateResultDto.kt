/*
 * Serializable result of creating a manual gift, with SerialName mapping snake_case JSON keys to
 * camelCase properties and every field defaulting to null when its key is absent.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ManualGiftCreateResultDto(
    val id: Int? = null,
    @SerialName("need_qrcode_invite") val needQrcodeInvite: Boolean? = null,
    @SerialName("confirm_status") val confirmStatus: String? = null,
    @SerialName("invite_token") val inviteToken: String? = null,
)
