/*
 * Screen state for a wall program: progress flags, the program, a cached wxacode data URL, one
 * participant's media and messages.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.WallProgramDto
import tech.brarerix.tekliname.core.models.WallProgramMediaItemDto

/**
 * All fields are vals, so any change needs a new instance; a default instance starts out loading.
 */
data class WallProgramUiState(
    val isLoading: Boolean = true,
    val isRefreshing: Boolean = false,
    val isOperating: Boolean = false,
    val createKind: String = "birthday",
    val program: WallProgramDto? = null,
    val cachedWxacodeDataUrl: String? = null,
    val mediaParticipantId: Int? = null,
    val mediaParticipantName: String? = null,
    val mediaItems: List<WallProgramMediaItemDto> = emptyList(),
    val isMediaLoading: Boolean = false,
    val errorMessage: String? = null,
    val toastMessage: String? = null
)
