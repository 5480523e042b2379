/*
 * Screen state for accepting an invite code: optional invitation id and title, plus loading,
 * login-needed, error and accepted status.
 */
package tech.brarerix.tekliname.feature.invitations

data class WallOperatorAcceptUiState(
    val inviteCode: String = "",
    val invitationId: Int? = null,
    val titleZh: String? = null,
    val isLoading: Boolean = false,
    val needLogin: Boolean = false,
    val errorMessage: String? = null,
    val accepted: Boolean = false
)
