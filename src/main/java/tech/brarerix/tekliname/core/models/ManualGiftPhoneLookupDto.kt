package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Result of looking up a user by phone number for a manual gift.
 */
@Serializable
data class ManualGiftPhoneLookupDto(
    val exists: Boolean? = null,
    @SerialName("can_request_confirm")
    val canRequestConfirm: Boolean? = null,
    @SerialName("need_qrcode_invite")
    val needQrcodeInvite: Boolean? = null,
    @SerialName("user_id")
    val userId: Int? = null,
    @SerialName("display_name")
    val displayName: String? = null,
)
