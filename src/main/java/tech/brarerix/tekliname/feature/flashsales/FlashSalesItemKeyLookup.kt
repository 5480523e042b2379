/*
 * Adapts an item-based key function to index lookup, returning the key of items[index].
 */
package tech.brarerix.tekliname.feature.flashsales

internal class FlashSalesItemKeyLookup(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
