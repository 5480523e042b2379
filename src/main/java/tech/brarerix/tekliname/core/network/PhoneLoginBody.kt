package tech.brarerix.tekliname.core.network

import kotlinx.serialization.Serializable

/** 手机登录请求体：`{ phone, code }`。 */
@Serializable
data class PhoneLoginBody(
    val phone: String,
    val code: String,
)
