/*
 * Holds one contact entry decoded by kotlinx.serialization, mapping snake_case JSON keys like
 * user_id onto camelCase properties.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each property defaults to null, so absent keys decode without error.
 */
@Serializable
data class ManualGiftContactItemDto(
    val type: String? = null,
    @SerialName("user_id") val userId: Int? = null,
    @SerialName("display_name") val displayName: String? = null,
    @SerialName("alias_name") val aliasName: String? = null,
    val phone: String? = null,
    @SerialName("record_count") val recordCount: Int? = null,
    @SerialName("can_request_confirm") val canRequestConfirm: Boolean? = null
)
