/*
 * Pairs one page of GiftRecordItemDto entries with a hasMore flag for paging.
 */
package tech.brarerix.tekliname.core.models

data class GiftRecordsPage(
    val items: List<GiftRecordItemDto>,
    val hasMore: Boolean
)
