/*
 * Describes one gift record for kotlinx serialization, mapping snake_case JSON keys onto camelCase
 * properties.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field is nullable with a null default, so absent JSON keys still decode.
 */
@Serializable
data class TreasurerGiftRecordDto(
    @SerialName("gift_id") val giftId: String? = null,
    @SerialName("giver_name") val giverName: String? = null,
    val amount: String? = null,
    @SerialName("paid_at") val paidAt: String? = null,
    val message: String? = null,
)
