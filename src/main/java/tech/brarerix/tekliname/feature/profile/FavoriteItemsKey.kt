/*
 * Maps a list index to a key by applying the given key function to the item at that index.
 */
package tech.brarerix.tekliname.feature.profile

import tech.brarerix.tekliname.core.models.FavoriteItemDto

private class FavoriteItemsKey(
    private val key: (Any?) -> Any?,
    private val items: List<FavoriteItemDto>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
