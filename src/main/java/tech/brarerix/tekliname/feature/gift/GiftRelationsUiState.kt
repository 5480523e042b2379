/*
 * Holds the gift relations list state: loaded rows, first-load and next-page flags, whether more
 * pages remain, and an error.
 */
package tech.brarerix.tekliname.feature.gift

import tech.brarerix.tekliname.core.models.GiftRelationItemDto

data class GiftRelationsUiState(
    val items: List<GiftRelationItemDto> = emptyList(),
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val hasMore: Boolean = true,
    val errorMessage: String? = null
)
