/*
 * Holds the screen state for joining a wall program by code: the entered code and profile fields,
 * the resolved program metadata, progress flags, the ids assigned after joining, and the messages
 * shown to the user.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.WallProgramResolveDto

data class WallProgramJoinUiState(
    val code: String = "",
    val meta: WallProgramResolveDto? = null,
    val displayName: String = "",
    val note: String = "",
    val birthday: String = "",
    val isResolving: Boolean = false,
    val isJoining: Boolean = false,
    val isJoined: Boolean = false,
    val programId: Int? = null,
    val participantId: Int? = null,
    val isUploading: Boolean = false,
    val showCodeError: Boolean = false,
    val requiresLogin: Boolean = false,
    val errorMessage: String? = null,
    val successMessage: String? = null,
)
