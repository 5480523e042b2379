package tech.brarerix.tekliname.feature.invitations

/**
 * Maps a lazy-list index to its item's key; p1 must index items.
 */
internal class HostDeskItemsKeyB(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? = key(items[p1])
}
