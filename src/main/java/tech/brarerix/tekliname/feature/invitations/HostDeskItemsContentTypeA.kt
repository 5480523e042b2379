package tech.brarerix.tekliname.feature.invitations

/**
 * Maps a lazy-list index to its item's content type; p1 must index items.
 */
internal class HostDeskItemsContentTypeA(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? = contentType(items[p1])
}
