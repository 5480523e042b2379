/*
 * One loaded flash-sale page, a more-pages flag and an optional total.
 */
package tech.brarerix.tekliname.core.models

data class FlashSaleListPage(
    val items: List<FlashSaleListItemDto>,
    val hasMore: Boolean,
    val totalCount: Int? = null,
)
