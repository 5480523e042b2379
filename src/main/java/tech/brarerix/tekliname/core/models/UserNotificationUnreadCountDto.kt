/*
 * Unread notification count, read from unread_count and 0 when absent.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserNotificationUnreadCountDto(
    @SerialName("unread_count") val unreadCount: Int = 0,
)
