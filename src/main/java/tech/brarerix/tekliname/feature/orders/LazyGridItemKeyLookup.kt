/*
 * Adapts a per-item key function into a lookup by grid index.
 */
package tech.brarerix.tekliname.feature.orders

class LazyGridItemKeyLookup(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
