/*
 * Holds payment parameters decoded from JSON in two shapes, a camel-case set and a lowercase app
 * set, with every field nullable and defaulting to null so absent keys decode to null. The JSON
 * key "package" maps to wxPackage. fromApp builds one instance from an app payload.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GiftPaymentParamsDto(
    val timeStamp: String? = null,
    val nonceStr: String? = null,
    @SerialName("package")
    val wxPackage: String? = null,
    val signType: String? = null,
    val paySign: String? = null,
    val appid: String? = null,
    val partnerid: String? = null,
    val prepayid: String? = null,
    val noncestr: String? = null,
    val timestamp: String? = null,
    val sign: String? = null,
) {
    // App payments carry an app id or a partner id.
    val isAppPayment: Boolean
        get() = !appid.isNullOrBlank() || !partnerid.isNullOrBlank()

    companion object {
        // Copies timestamp, nonce and sign into both the camel-case and lowercase fields and fixes
        // signType to MD5. isAppPayment is then true only if the source has a non-blank appid or
        // partnerid.
        fun fromApp(params: WechatAppPaymentParamsDto): GiftPaymentParamsDto =
            GiftPaymentParamsDto(
                timeStamp = params.timestamp,
                nonceStr = params.noncestr,
                wxPackage = params.wxPackage,
                signType = "MD5",
                paySign = params.sign,
                appid = params.appid,
                partnerid = params.partnerid,
                prepayid = params.prepayid,
                noncestr = params.noncestr,
                timestamp = params.timestamp,
                sign = params.sign,
            )
    }
}
