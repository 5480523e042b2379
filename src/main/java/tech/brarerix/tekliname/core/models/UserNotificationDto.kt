/*
 * Holds one user notification decoded from JSON by kotlinx.serialization, with snake_case keys
 * mapped to properties. Its helpers choose a time string to display and derive a subscription
 * channel and its label from either field or extra data.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

import tech.brarerix.tekliname.core.AppLanguage

/**
 * Only id and title are required; any other missing key decodes to its default, so an absent
 * "is_read" yields false.
 */
@Serializable
data class UserNotificationDto(
    val id: Int,
    val title: String,
    val message: String? = null,
    @SerialName("notification_type") val notificationType: String? = null,
    @SerialName("type_display") val typeDisplay: String? = null,
    val priority: String? = null,
    @SerialName("is_read") val isRead: Boolean = false,
    @SerialName("extra_data") val extraData: JsonObject? = null,
    @SerialName("subscription_channel") val subscriptionChannel: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("time_ago") val timeAgo: String? = null
) {
    /**
     * A null or blank timeAgo falls through to createdAt, which may itself be null.
     */
    fun getDisplayTime(): String? = timeAgo?.takeIf { it.isNotBlank() } ?: createdAt

    // Falls back to the "subscription_channel" entry of extraData when the field is blank.
    fun resolvedSubscriptionChannel(): String? =
        subscriptionChannel?.trim()?.takeIf { it.isNotEmpty() }
            ?: extraData?.get("subscription_channel")?.jsonPrimitive?.contentOrNull

    /**
     * The fully qualified name makes this call the package-level function, not this member; a null
     * channel is passed on as is.
     */
    fun subscriptionChannelLabel(lang: AppLanguage): String? =
        tech.brarerix.tekliname.core.models.subscriptionChannelLabel(resolvedSubscriptionChannel(), lang)
}
