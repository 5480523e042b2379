package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** WeChat app-pay parameters as the backend signs them (PayReq fields). */
@Serializable
data class WechatAppPaymentParamsDto(
    val appid: String? = null,
    val partnerid: String? = null,
    val prepayid: String? = null,
    val noncestr: String? = null,
    val timestamp: String? = null,
    @SerialName("package") val wxPackage: String? = null,
    val sign: String? = null,
)
