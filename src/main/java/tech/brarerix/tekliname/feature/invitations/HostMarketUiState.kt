/*
 * Immutable state of the host market screen: listed items, featured cards, loading and
 * city-resolution flags, messages, and the current query and filter keys.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.HomepageHostCardDto
import tech.brarerix.tekliname.core.models.HostMarketItemDto

data class HostMarketUiState(
    val items: List<HostMarketItemDto> = emptyList(),
    /** 置顶主播 */
    val featured: List<HomepageHostCardDto> = emptyList(),
    val count: Int = 0,
    val loading: Boolean = false,
    val isResolvingCity: Boolean = false,
    val error: String? = null,
    val notice: String? = null,
    val city: String = "",
    val prefCity: String = "",
    val query: String = "",
    val selectedTag: String = "",
    val priceKey: String = "any",
    val sortKey: String = "newest",
) {
    /**
     * Counts non-default filters, from 0 to 3; query and city never count. Example: tag 婚礼,
     * priceKey lt3k, sortKey newest gives 2.
     */
    val activeFilterCount: Int
        get() {
            var n = 0
            if (selectedTag.isNotBlank()) n++
            if (priceKey != "any") n++
            if (sortKey != "newest") n++
            return n
        }
}
