/*
 * Draws the unread-notification badge for the home brand header inside a caller's BoxScope. The
 * caller passes the sign-in flag, a State<Int> count and the language.
 * UserNotificationBadgeStore.displayBadge then decides what text, if any, the badge shows.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.Badge
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.notifications.UserNotificationBadgeStore
import tech.brarerix.tekliname.ui.ThemedText

internal class HomeBrandHeaderBadge(
    private val isLoggedIn: Boolean,
    private val unreadCount: State<Int>,
    private val language: AppLanguage,
) {
    // Shows the unread badge only for signed-in users when the store yields a label.
    @Composable
    operator fun invoke(
        scope: BoxScope,
    ) {
        // Signed-out users never read unreadCount.value, so this composable does not recompose
        // when the count changes.
        if (isLoggedIn) {
            val count =
                unreadCount.value
            val label = UserNotificationBadgeStore.displayBadge(count)
            // A null label draws nothing at all, not even an empty Badge.
            if (label != null) {
                Badge {
                    ThemedText(
                        text = label,
                        language = language,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
        }
    }
}
