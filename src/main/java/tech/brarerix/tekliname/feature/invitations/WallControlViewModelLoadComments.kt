/*
 * Loads one page of up to 40 invitation comments on the IO dispatcher, sorts pinned comments first
 * and then by descending createdAt, and stores them in the view model state. A silent load neither
 * raises the loading flag nor replaces errorMessage when it fails.
 */
package tech.brarerix.tekliname.feature.invitations

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.core.models.InvitationCommentItemDto

suspend fun WallControlViewModel.loadComments(silent: Boolean) {
    if (!silent) {
        _state.update { it.copy(commentsLoading = true) }
    }
    try {
        val page = withContext(Dispatchers.IO) {
            // Only page 1 is requested, so comments past the first 40 are not shown.
            api.fetchInvitationComments(invitationId, 1, 40)
        }
        // Pinned comments first, then newest first.
        val sorted = page.items.sortedWith(
            compareByDescending<InvitationCommentItemDto> { it.isPinned == true }
                .thenByDescending { it.createdAt.orEmpty() },
        )
        _state.update { it.copy(comments = sorted, commentsLoading = false) }
    } catch (e: CancellationException) {
        // Rethrown so that cancelling the coroutine is not reported as a load error.
        throw e
    } catch (e: Exception) {
        _state.update {
            it.copy(
                commentsLoading = false,
                errorMessage = if (silent) it.errorMessage else e.message,
            )
        }
    }
}
