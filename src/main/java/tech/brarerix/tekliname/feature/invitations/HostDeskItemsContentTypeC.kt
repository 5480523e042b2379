package tech.brarerix.tekliname.feature.invitations

/**
 * Maps a lazy-list index to its item's content type; index must lie within items.
 */
internal class HostDeskItemsContentTypeC(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
