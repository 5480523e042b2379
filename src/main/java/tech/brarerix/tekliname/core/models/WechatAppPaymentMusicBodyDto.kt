/*
 * Serializable body pairing a music id, written under the key music_id, with an amount held as a
 * string.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WechatAppPaymentMusicBodyDto(
    @SerialName("music_id") val musicId: Int,
    val amount: String,
)
