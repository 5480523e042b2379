/*
 * Shows a mark-all-read TextButton only when the login flag, the shared selected tab and the
 * personal notifications state all allow it. Both states are read during composition, so the
 * button toggles as they change. For example, when logged in on MINE with 3 unread it shows, and
 * it disappears once unreadCount reads 0.
 */
package tech.brarerix.tekliname.feature.notifications

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import tech.brarerix.tekliname.core.AppLanguage

internal class NotificationsInboxTopAction(
    private val isLoggedIn: Boolean,
    private val mineVm: UserNotificationsViewModel,
    private val tabDelegate: MutableState<NotificationsInboxTab>,
    private val mineStateDelegate: State<UserNotificationsUiState>,
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // "Mark all read" is only offered on the personal tab while something is unread.
        if (isLoggedIn && tabDelegate.value == NotificationsInboxTab.MINE && mineStateDelegate.value.unreadCount > 0) {
            // Keyed on mineVm, so the handler is rebuilt only when a different view model is
            // passed.
            val markAllRead: () -> Unit = remember(mineVm) { { mineVm.markAllRead() } }
            TextButton(onClick = markAllRead) {
                NotificationsInboxMarkAllReadLabel(language)(this)
            }
        }
    }
}
