/*
 * Maps a list index to a content type by passing the item at that index to the given function.
 */
package tech.brarerix.tekliname.feature.profile

import tech.brarerix.tekliname.core.models.FavoriteItemDto

private class FavoriteItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<FavoriteItemDto>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
