/*
 * Default per-item content type lambda. It returns null for every item it is given.
 */
package tech.brarerix.tekliname.feature.invitations

object WallHubNoContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
