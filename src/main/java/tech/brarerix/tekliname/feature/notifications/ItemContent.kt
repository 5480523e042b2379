/*
 * Renders the notification row at a lazy-list index. Clicking it asks the view model to open that
 * notification by id. When a detail comes back through the callback, it is written into the shared
 * dialog state for the screen to read.
 */
package tech.brarerix.tekliname.feature.notifications

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.UserNotificationDetailDto
import tech.brarerix.tekliname.core.models.UserNotificationDto

private class ItemContent(
    private val items: List<UserNotificationDto>,
    private val language: AppLanguage,
    private val viewModel: UserNotificationsViewModel,
    private val context: Context,
    private val detailDialog: MutableState<UserNotificationDetailDto?>
) {
    /**
     * The scope is unused. Only the index matters, and it must be valid for items.
     */
    @Composable operator fun invoke(scope: LazyItemScope, index: Int) {
        // The click lambda captures this dto, so a click always opens the id of the row drawn
        // here.
        val dto = items[index]
        UserNotificationRow(
            item = dto,
            language = language,
            onClick = {
                viewModel.openNotification(context, dto.id) { detail ->
                    detailDialog.value = detail
                }
            }
        )
    }

}
