/*
 * Turns an item-based content-type function into an index-based one by looking up items[index]; an
 * out-of-range index throws.
 */
package tech.brarerix.tekliname.feature.music

import tech.brarerix.tekliname.core.models.MusicPurchaseItemDto

private class MyMusicPurchasesItemContentType(
    val contentType: (Any?) -> Any?,
    val items: List<MusicPurchaseItemDto>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
