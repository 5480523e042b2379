/*
 * Decodes one user notification from JSON with kotlinx.serialization, mapping snake_case keys onto
 * properties and deriving a single display time.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Only id, title and message must be present; every other key may be absent, and then its default
 * (null, or false for isRead) applies.
 */
@Serializable
data class UserNotificationDetailDto(
    val id: Int,
    val title: String,
    val message: String,
    @SerialName("notification_type") val notificationType: String? = null,
    @SerialName("type_display") val typeDisplay: String? = null,
    val priority: String? = null,
    @SerialName("is_read") val isRead: Boolean = false,
    @SerialName("extra_data") val extraData: JsonObject? = null,
    @SerialName("subscription_channel") val subscriptionChannel: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("time_ago") val timeAgo: String? = null,
) {
    /**
     * Uses timeAgo unless it is null or blank; for example, a timeAgo of "  " falls back to
     * createdAt, so the result is null only when createdAt is null too.
     */
    val displayTime: String?
        get() = timeAgo?.takeIf { it.isNotBlank() } ?: createdAt
}
