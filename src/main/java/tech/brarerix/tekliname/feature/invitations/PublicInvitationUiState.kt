/*
 * Holds the public invitation screen state: its id, the loaded detail, a loading flag and error
 * text, all empty by default.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.PublicInvitationDetailDto

data class PublicInvitationUiState(
    val invitationId: Int? = null,
    val detail: PublicInvitationDetailDto? = null,
    val loading: Boolean = false,
    val errorMessage: String? = null,
)
