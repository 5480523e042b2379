/*
 * One page of merchant list items, a more-pages flag and an optional total count.
 */
package tech.brarerix.tekliname.core.models

data class MerchantListPage(
    val items: List<MerchantListItemDto>,
    val hasMore: Boolean,
    val totalCount: Int? = null
)
