package tech.brarerix.tekliname.feature.profile

import tech.brarerix.tekliname.core.models.FavoriteItemDto
import tech.brarerix.tekliname.core.models.FavoriteTab

/** State daftar favorit per tab, dengan status loading, paging, dan hapus massal. */
data class FavoritesUiState(
    val items: List<FavoriteItemDto> = emptyList(),
    val selectedTab: FavoriteTab = FavoriteTab.TEMPLATE,
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val hasMore: Boolean = true,
    val isBatchRemoving: Boolean = false,
    val error: String? = null,
)
