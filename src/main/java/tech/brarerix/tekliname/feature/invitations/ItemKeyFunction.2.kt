package tech.brarerix.tekliname.feature.invitations

/**
 * Lazy-list key lambda: maps an index to the key of the item at that position.
 */
internal class ItemKeyFunction(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    /**
     * An index outside items throws from the list lookup.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
