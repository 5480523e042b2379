/*
 * One page of photo wall items, with a more-pages flag and an optional total.
 */
package tech.brarerix.tekliname.core.models

data class PhotoWallPage(
    val items: List<PhotoWallItemDto>,
    val hasMore: Boolean,
    val total: Int?,
    val isOwner: Boolean = false,
)
