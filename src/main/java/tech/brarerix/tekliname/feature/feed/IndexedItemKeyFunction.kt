/*
 * Turns an index into a list key by calling key with that index and items[index].
 */
package tech.brarerix.tekliname.feature.feed

internal class IndexedItemKeyFunction(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
