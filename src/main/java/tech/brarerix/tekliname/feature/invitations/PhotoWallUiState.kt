package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.PhotoWallItemDto

/** The photo wall of one invitation: loaded pages, paging, and the host's manage rights. */
data class PhotoWallUiState(
    val photos: List<PhotoWallItemDto> = emptyList(),
    val totalCount: Int? = null,
    val hasMore: Boolean = true,
    val isHost: Boolean = false,
    val isLoading: Boolean = false,
    val isUploading: Boolean = false,
    val error: String? = null,
    val actionMessage: String? = null,
)
