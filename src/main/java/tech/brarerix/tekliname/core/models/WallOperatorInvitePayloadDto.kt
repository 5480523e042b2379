package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 操作员邀请码与 QR/深链。 */
@Serializable
data class WallOperatorInvitePayloadDto(
    @SerialName("invite_code")
    val inviteCode: String? = null,
    @SerialName("qrcode_url")
    val qrcodeUrl: String? = null,
    @SerialName("app_deeplink")
    val appDeeplink: String? = null,
    @SerialName("universal_link")
    val universalLink: String? = null,
    @SerialName("title_zh")
    val titleZh: String? = null,
)
