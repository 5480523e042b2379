package tech.brarerix.tekliname.core.models

/** One page of favorite items and whether more pages follow. */
data class FavoritesPage(
    val items: List<FavoriteItemDto>,
    val hasMore: Boolean,
)
