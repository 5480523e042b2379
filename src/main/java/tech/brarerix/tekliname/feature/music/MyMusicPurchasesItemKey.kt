/*
 * Index-based key selector: it looks up items[index] and passes that item to key, so every index
 * must lie within items.
 */
package tech.brarerix.tekliname.feature.music

import tech.brarerix.tekliname.core.models.MusicPurchaseItemDto

private class MyMusicPurchasesItemKey(
    val key: (Any?) -> Any?,
    val items: List<MusicPurchaseItemDto>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
