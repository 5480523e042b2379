/*
 * Turns a per-item contentType lambda into an index-based one by reading items[index]. An index
 * outside the list throws.
 */
package tech.brarerix.tekliname.feature.invitations

class WallHubItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
