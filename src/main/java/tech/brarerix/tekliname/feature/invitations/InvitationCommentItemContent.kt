/*
 * Renders one comment of the lazy list from the shared UI state: hosts get a swipe row with
 * approve, decline, bulk approve by email and delete, and others get a plain row with reply, edit,
 * approve and decline, each forwarded to the view model with the comment or its id. Reading
 * state.value here makes the item recompose when host status or the comment list changes. When the
 * item is the last loaded comment, it asks the view model to load more.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.InvitationCommentItemDto

/** Isi `itemContent` per komentar: baris host atau baris biasa, lalu memuat lanjutan pada item terakhir. */
internal class InvitationCommentItemContent(
    private val items: List<InvitationCommentItemDto>,
    private val appLanguage: AppLanguage,
    private val vm: InvitationCommentsViewModel,
    private val state: State<InvitationCommentsUiState>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Index must be inside items, or the lookup throws.
        val dto = items[index]
        if (state.value.isHost) {
            HostCommentSwipeRow(
                comment = dto,
                appLanguage = appLanguage,
                onApprove = { vm.approve(dto.id) },
                onDecline = { vm.decline(dto.id) },
                onBulkApproveByEmail = { vm.bulkApproveByEmail(dto.id) },
                onDelete = { vm.deleteComment(dto.id) },
            )
        } else {
            CommentRow(
                comment = dto,
                appLanguage = appLanguage,
                isHostRow = false,
                onReply = { vm.replyTo(dto) },
                onEdit = { vm.startEdit(dto) },
                onApprove = { vm.approve(dto.id) },
                onDecline = { vm.decline(dto.id) },
            )
        }
        // Compares against the state's current list rather than the captured items, so after a
        // page is appended the old last id stops matching.
        if (dto.id == state.value.comments.lastOrNull()?.id) {
            // Keyed on the id, so loadMore runs once while this item stays last; hasMore is not
            // checked here.
            LaunchedEffect(dto.id) { vm.loadMore() }
        }
    }
}
