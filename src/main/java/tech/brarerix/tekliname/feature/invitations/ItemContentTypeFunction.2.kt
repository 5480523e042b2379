package tech.brarerix.tekliname.feature.invitations

/**
 * Lazy-list content-type lambda: maps an index to its item's content type.
 */
internal class ItemContentTypeFunction(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
