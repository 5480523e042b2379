/*
 * Immutable state of the wall control screen. It holds the setup data, the pending comments with
 * their count, the comments list, the tabs and the selected tab, loading and operation flags, and
 * the lottery winner, error and toast messages.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.InvitationCommentItemDto
import tech.brarerix.tekliname.core.models.WallControlTab
import tech.brarerix.tekliname.core.models.WallPendingCommentDto
import tech.brarerix.tekliname.core.models.WallSetupPayloadDto

data class WallControlUiState(
    val setup: WallSetupPayloadDto? = null,
    val pending: List<WallPendingCommentDto> = emptyList(),
    val pendingCount: Int = 0,
    val comments: List<InvitationCommentItemDto> = emptyList(),
    val isCommentsLoading: Boolean = false,
    val tabs: List<WallControlTab> = emptyList(),
    val activeTabId: String = "stats",
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val isOperating: Boolean = false,
    val lotteryWinner: String? = null,
    val errorMessage: String? = null,
    val toastMessage: String? = null,
)
