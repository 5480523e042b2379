/*
 * Turns a per-item key lambda into an index-based one by looking up items[index] first.
 */
package tech.brarerix.tekliname.feature.invitations

class WallHubItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
