package tech.brarerix.tekliname.feature.notifications

import tech.brarerix.tekliname.core.models.UserNotificationDto

data class UserNotificationsUiState(
    val items: List<UserNotificationDto> = emptyList(),
    val unreadCount: Int = 0,
    val loading: Boolean = false,
    val loadingMore: Boolean = false,
    val hasMore: Boolean = false,
    val error: String? = null,
)
