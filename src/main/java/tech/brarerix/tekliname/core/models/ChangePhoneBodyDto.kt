package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** JSON: `phone` + `sms_code`. */
@Serializable
data class ChangePhoneBodyDto(
    val phone: String,
    @SerialName("sms_code")
    val smsCode: String
)
