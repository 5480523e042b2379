/*
 * Maps a list index to its item's content type through the supplied function.
 */
package tech.brarerix.tekliname.feature.notifications

internal class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
