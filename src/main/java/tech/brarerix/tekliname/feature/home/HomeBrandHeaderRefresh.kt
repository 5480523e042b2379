/*
 * Hands the badge refresh to UserNotificationBadgeStore.refresh. Because it is a suspend function,
 * it must be called from a coroutine.
 */
package tech.brarerix.tekliname.feature.home

import android.content.Context
import tech.brarerix.tekliname.core.notifications.UserNotificationBadgeStore

internal suspend fun refreshNotificationBadge(context: Context) {
    UserNotificationBadgeStore.refresh(context)
}
