/*
 * Adapts an item-based content type function so a lazy list can look it up by index. An
 * out-of-range index throws.
 */
package tech.brarerix.tekliname.feature.flashsales

internal class FlashSalesItemContentTypeLookup(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
