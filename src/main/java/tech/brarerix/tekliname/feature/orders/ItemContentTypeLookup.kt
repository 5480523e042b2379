package tech.brarerix.tekliname.feature.orders

/**
 * Turns a list index into a content type by passing items[index] to the supplied function; an
 * index outside the list throws.
 */
internal class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
