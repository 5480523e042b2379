/*
 * Ignores its argument and returns null as every item's key.
 */
package tech.brarerix.tekliname.feature.invitations

object HostDeskNullKeyProvider : (Any?) -> Any? {
    override fun invoke(b: Any?): Any? = null
}
