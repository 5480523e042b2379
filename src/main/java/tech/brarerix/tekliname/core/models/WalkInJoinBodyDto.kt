package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 散客加入排队的请求体。
 *
 * 取默认值的字段只在 Json 配置了 encodeDefaults=true 时才会被写出。
 */
@Serializable
data class WalkInJoinBodyDto(
    val scene: String? = null,
    @SerialName("merchant_id") val merchantId: Int? = null,
    @SerialName("resource_id") val resourceId: Int? = null,
    @SerialName("display_name") val displayName: String = "",
    @SerialName("guest_count") val guestCount: Int = 1,
    @SerialName("guest_token") val guestToken: String? = null,
)
