/*
 * A kotlinx-serializable history entry in which only id is required and every other field defaults
 * to null when absent.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName maps the snake_case keys event_date, is_manual and confirm_status onto camelCase
 * properties.
 */
@Serializable
data class GiftRelationHistoryItemDto(
    val id: Int,
    val amount: Double? = null,
    val direction: String? = null,
    @SerialName("event_date") val eventDate: String? = null,
    val title: String? = null,
    val message: String? = null,
    @SerialName("is_manual") val isManual: Boolean? = null,
    @SerialName("confirm_status") val confirmStatus: String? = null
)
