/*
 * Read-only screen state holding all and today's wall sessions, loading and operation flags,
 * optional error and toast text, a nullable bind session id and published invitations.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.MyInvitationListItemDto
import tech.brarerix.tekliname.core.models.WallSessionItemDto

data class WallHubUiState(
    val items: List<WallSessionItemDto> = emptyList(),
    val todayItems: List<WallSessionItemDto> = emptyList(),
    val isLoading: Boolean = false,
    val isOperating: Boolean = false,
    val errorMessage: String? = null,
    val toastMessage: String? = null,
    val bindSessionId: Int? = null,
    val publishedInvitations: List<MyInvitationListItemDto> = emptyList()
)
