package tech.brarerix.tekliname.feature.invitations

/**
 * Maps a lazy-list index to its item's key; index must lie within items.
 */
internal class HostDeskItemsKeyC(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
