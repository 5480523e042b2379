package tech.brarerix.tekliname.feature.orders

/**
 * Turns a list index into a key by passing items[index] to the supplied key function, whose result
 * must be non-null.
 */
internal class ItemKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
